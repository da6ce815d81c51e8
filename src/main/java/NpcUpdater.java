/** Keeps the list of npc indices that are in use, rebuilt once per tick. */
final class NpcUpdater {
	static int[] activeIndices = new int[32768];
	static int activeCount;
	static boolean[] present = new boolean[32768];

	static final void refreshActiveNpcs(int check) {
		activeCount = 0;
		for (int i = 0; i < present.length; i++) {
			if (present[i]) {
				activeIndices[activeCount++] = i;
			}
		}
	}
}

/** Counts down the delays of queued sounds, dropping those whose time has come. */
final class SoundQueue {
	static int[] delays = new int[50];
	static int count;

	static final void updateSoundQueue(int check) {
		for (int i = 0; i < count; i++) {
			if (delays[i] > 0) {
				delays[i]--;
			}
			if (delays[i] == 0) {
				count--;
				for (int j = i; j < count; j++) {
					delays[j] = delays[j + 1];
				}
				i--;
			}
		}
	}
}

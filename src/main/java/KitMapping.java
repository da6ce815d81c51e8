/**
 * Maps the item number an appearance block gives (value - 32768) to the item id; no remapping is
 * loaded, so each number is its own id.
 */
final class KitMapping {
	static int[] ids = new int[32768];

	static {
		for (int i = 0; i < ids.length; i++) {
			ids[i] = i;
		}
	}

	private KitMapping() {
	}
}

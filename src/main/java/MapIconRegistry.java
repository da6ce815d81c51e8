/** The map icons of the scene: one (plane, x, y, icon) entry per location that shows one. */
final class MapIconRegistry {
	static int count;
	static int[] planes = new int[64];
	static int[] xs = new int[64];
	static int[] ys = new int[64];
	static int[] icons = new int[64];

	static final void addMinimapIcon(int plane, int x, int y, int icon) {
		if (count == icons.length) {
			planes = java.util.Arrays.copyOf(planes, count * 2);
			xs = java.util.Arrays.copyOf(xs, count * 2);
			ys = java.util.Arrays.copyOf(ys, count * 2);
			icons = java.util.Arrays.copyOf(icons, count * 2);
		}
		planes[count] = plane;
		xs[count] = x;
		ys[count] = y;
		icons[count] = icon;
		count++;
	}

	/** Forgets every icon, before a new scene is built. */
	static final void clear() {
		count = 0;
	}
}

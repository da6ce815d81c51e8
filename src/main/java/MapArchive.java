/** The map archive: the region files (m, l, um, ul, n + x_y) by group name. */
final class MapArchive {
	static GroupCache cache;

	private MapArchive() {
	}
}

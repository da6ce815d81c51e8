/** The width of the loaded region in tiles (the camera height scan stays 4 tiles inside it). */
final class RegionSize {
	static int width = 104;

	private RegionSize() {
	}
}

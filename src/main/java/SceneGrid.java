/** The width of the loaded scene in tiles (the map area around the player). */
final class SceneGrid {
	static int width;

	private SceneGrid() {
	}
}

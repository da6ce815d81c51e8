/** Whether the indexed ground sprites of SpriteStore are loaded. */
final class SpriteState {
	static boolean loaded;
}

/** Static state shared by the code that names TileEffectFlagged. */
final class TileEffectFlagged {
	static boolean enabled;
}

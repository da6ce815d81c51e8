/** The cached texture layer table, dropped when the game state is reset. */
final class LayerProvider {
	static TileRenderState[] cachedTable;

	private LayerProvider() {
	}
}

/** The first tile render state (id 0). */
final class PrimaryStates {
	static TileRenderState primary = new TileRenderState(0);
}

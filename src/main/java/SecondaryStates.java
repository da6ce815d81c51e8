/** The second tile render state (id 1). */
final class SecondaryStates {
	static TileRenderState secondary = new TileRenderState(1);
}

/** The third tile render state (id 2, the one ValueHolder keeps). */
final class TertiaryStates {
	static TileRenderState tertiary = ValueHolder.tileRenderState;
}

/** The per-tile weights the scene renderer was last given (Renderbuffer.renderScene). */
final class WeightTable {
	static int[] values;
}

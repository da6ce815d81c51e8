/** Number of times the model results were flushed. */
final class BakedShape {
	static int tickCount;
}

/** Cache of shapes baked from models, flushed with the model results. */
final class ShapeCache {
	static LinkedCache shapes = new LinkedCache(64);
}

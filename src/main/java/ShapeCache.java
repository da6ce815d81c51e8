/** Cache of shapes baked from models, flushed with the model results. */
final class ShapeCache {
	static LinkedCache shapes = new LinkedCache(64);

	/** Empties the cache (the check is not used). */
	static final void flush(int check) {
		shapes.flush((byte) 47);
	}
}

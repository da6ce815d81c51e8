/** Pixels of the generated sky/noise texture and the cache of texture pixels. */
final class TextureCache {
	static int[] pixels;
	static LinkedCache textures = new LinkedCache(64);
}

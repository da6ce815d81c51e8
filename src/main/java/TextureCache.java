/** Pixels of the generated sky/noise texture and the cache of texture pixels. */
final class TextureCache {
	static int[] pixels;
	static LinkedCache textures = new LinkedCache(64);

	/** Empties the texture pixel cache (the check is not used). */
	static final void purge(int check) {
		textures.flush((byte) 47);
	}
}

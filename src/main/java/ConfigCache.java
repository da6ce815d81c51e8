final class ConfigCache {
	/** Set once SceneGeometryEffect.buildSceneGeometry has stored every occluder quad of the scene. */
	static boolean ready;
	static boolean lowMemory = false;
	static BitBuffer library = new BitBuffer(112, 7);

	public static void reset(int i) {
		// The reference is dropped for every value of i.
		ConfigCache.library = null;
		if (i != -29431)
			ConfigCache.library = null;
	}
}

final class SceneState {
	/** The renderer the scene was set up for (RegionBounds.initScene). */
	static RenderContext activeContext;
	/** Tile grid of the one-plane secondary (underwater) layer set; null when the scene has none. */
	static SceneLabelRenderer[][][] sceneLabels;
	/** Counter reset when a scene is set up. */
	static int counterC;
	/** Name the error reports give for the user; null reports the user id. */
	static String userToken;

	LinkedNodeSub1Sub7 holder;
	int index = -1;
	int[] ints;
	String[] strings;
	static String text;
	static int sequence;
	static int mode;
	/** The interface component under the mouse during a drag, or null. */
	static LocType hoveredWidget;
	/** Display name of the local player (from the login reply). */
	static String currentName;
	static int count;
	static int offset;
	static LocType locType = null;
	static int limit;
	/** Particle systems that advanced this frame. */
	static int activeCount;
	static BitBuffer buffer = new BitBuffer(102, -1);
	static float[] floats = new float[2];

	/**
	 * Nulls the shared statics. buffer, text, locType and floats must be reassigned before any
	 * further use.
	 */
	public static void clearCaches(byte depth) {
		buffer = null;
		text = null;
		locType = null;
		floats = null;
		if (depth >= -111) {
			clearCaches((byte) -60);
		}

	}
}

final class SceneState {

	LinkedNodeSub1Sub7 holder;
	int index = -1;
	int[] ints;
	String[] strings;
	static String text;
	static int sequence;
	static int mode;
	static int count;
	static int offset;
	static LocType locType = null;
	static int limit;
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

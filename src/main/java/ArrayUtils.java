final class ArrayUtils {
	/** First light strength at the start of a light environment fade (DisplaySettings snapshots FloatHolderB.value; FadeEffect fades from it). */
	static float value;
	String name;
	int readOffset;
	static final short[] copyShortArray(int length, int expected, short[] src) {
		++copyCount;
		// Any value other than 2329 nulls both scratch and grid.
		if (~expected != -2330)
			clearStaticArrays(-111);
		short[] dst = new short[length];
		ArrayUtil.copy(src, 0, dst, 0, length);
		return dst;
	}
	static int copyCount;
	/** Window size packets sent (CompositeLoader.sendDataRequest counts them). */
	static int packetCount;
	static float scale;
	static final void invokeChecked(byte mode, String str1, String str2, int i, String str3, int i1, String str4) {
		try {
			++invokeCount;
			if (mode >= -123)
				scale = 0.40355742F;
			CubeMapTexture.pushRecentEntry(i, str3, str4, null, 0, str2, -1, i1, str1);
		} catch (RuntimeException runtimeexception) {
			// String arguments appear only as "{...}" or "null" in the wrapped message.
			throw ErrorReporter.wrap(runtimeexception, "dia.B(" + mode + ',' + (str1 != null ? "{...}" : "null") + ','
					+ (str2 != null ? "{...}" : "null") + ',' + i + ',' + (str3 != null ? "{...}" : "null") + ',' + i1 + ','
					+ (str4 != null ? "{...}" : "null") + ')');
		}
	}
	static int invokeCount;
	static int[] scratch;
	static int[][] grid;
	/**
	 * scratch and grid are always nulled, whatever the argument.
	 */
	public static void clearStaticArrays(int i) {
		scratch = null;
		if (i >= -81) {
			scratch = null;
		}
		grid = null;
	}
	static {
		scratch = new int[1];
		grid = new int[128][128];
	}

	/** Copies length ints from src[srcPos] to dest[destPos]; the ranges may overlap. */
	static final void copyInts(int[] src, int srcPos, int[] dest, int destPos, int length) {
		System.arraycopy(src, srcPos, dest, destPos, length);
	}
}

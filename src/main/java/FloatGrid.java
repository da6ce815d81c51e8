/**
 * Holds a width-by-height grid of floats in one flat array of width * height entries, plus shared
 * statics that releaseShared drops.
 */
final class FloatGrid extends DepthTarget {

	static BitBuffer buffer = new BitBuffer(81, 0);
	static int resetValue;
	static int spareCount;
	float[] values;
	int height;
	int width;

	public static void releaseShared(boolean keepValue) {
		if (!keepValue)
			resetValue = -42;
		buffer = null;
	}

	FloatGrid(int width, int height) {
		this.width = width;
		this.height = height;
		values = new float[width * height];
	}

}

final class HashUtil {
	/** Stage argument: the constant colour (texture factor), whose alpha is a light mesh's intensity. */
	static int STATE_B = 3;
	/** Direct3D texture stage argument D3DTA_CURRENT, the previous stage (WaterShaderState). */
	static int previousArg = 1;
	static BoundedValue boundedValue = new BoundedValue(62, 3);
	static RenderMode renderMode = new RenderMode();
	static int toStringCount;
	static int callCount;

	static final int computeHash(int bound, int value, int marker) {
		callCount++;
		// all bits set when value is negative, zero otherwise
		int sign = value >> 293458303;
		int mask = sign & bound - 1;
		if(marker != -31781) {
			return 2;
		}
		
		// both shift counts reduce to 31; the result lies in 0..bound-1, e.g. bound 8: 10 gives 2,
		// -1 gives 7, -2 gives 6
		int step = ((value >>> -618298337 ) + value) % bound;
		return mask + step;
	}

	public static void clearCaches(byte b) {
		if (b == -88) {
			boundedValue = null;
			renderMode = null;
		}
	}

	public HashUtil() {
	}

	@Override
	public final String toString() {
		toStringCount++;
		throw new IllegalStateException();
	}
}

/**
 * IIR filter of a synthesized tone: up to 15 pole pairs in each direction (feed-forward 0,
 * feedback 1), each pole given by a frequency and a magnitude at the start and at the end of the
 * tone, with a unity gain. computeFilter interpolates them and leaves the 16.16 fixed-point
 * coefficients in the static fields.
 */
final class SynthIirFilter {

	/** Coefficients computed by the last computeFilter call for each direction, 16.16 fixed point. */
	static int[][] coefficients = new int[2][32];

	/** Gain computed by the last computeFilter(0, ...) call, 16.16 fixed point. */
	static int gainFixed;

	private static final float[][] work = new float[2][32];

	/** Pole pair count in each direction. */
	int[] orders = new int[2];
	private int[] unity = new int[2];
	private int[][][] frequencies = new int[2][2][15];
	private int[][][] magnitudes = new int[2][2][15];

	/** Pole radius (below 1) of pole p in direction dir at t (0..1). */
	private final float radius(int dir, int p, float t) {
		float m = magnitudes[dir][0][p] + t * (magnitudes[dir][1][p] - magnitudes[dir][0][p]);
		m *= 0.0015258789F;
		return 1.0F - (float) Math.pow(10.0, -m / 20.0F);
	}

	/** Pole angle in radians of pole p in direction dir at t: octaves above 32.7 Hz at 22050 Hz. */
	private final float angle(int dir, int p, float t) {
		float f = frequencies[dir][0][p] + t * (frequencies[dir][1][p] - frequencies[dir][0][p]);
		f *= 1.2207031E-4F;
		return (float) (32.703197 * Math.pow(2.0, f) * Math.PI * 2.0 / 22050.0);
	}

	/**
	 * Computes the coefficients of direction dir at t (0..1) and returns their count (twice the
	 * pole pairs).
	 */
	final int computeFilter(int dir, float t) {
		if (dir == 0) {
			float gain = unity[0] + (unity[1] - unity[0]) * t;
			gain *= 0.0030517578F;
			gainFixed = (int) (Math.pow(0.1, gain / 20.0F) * 65536.0);
		}
		int order = orders[dir];
		if (order == 0)
			return 0;
		float[] poly = work[dir];
		float r = radius(dir, 0, t);
		poly[0] = -2.0F * r * (float) Math.cos(angle(dir, 0, t));
		poly[1] = r * r;
		for (int p = 1; p < order; p++) {
			r = radius(dir, p, t);
			float b1 = -2.0F * r * (float) Math.cos(angle(dir, p, t));
			float b2 = r * r;
			int n = p * 2;
			poly[n + 1] = poly[n - 1] * b2;
			poly[n] = poly[n - 1] * b1 + poly[n - 2] * b2;
			for (int k = n - 1; k >= 2; k--)
				poly[k] += poly[k - 1] * b1 + poly[k - 2] * b2;
			poly[1] += poly[0] * b1 + b2;
			poly[0] += b1;
		}
		if (dir == 0) {
			for (int k = 0; k < order * 2; k++)
				poly[k] *= gainFixed / 65536.0F;
		}
		for (int k = 0; k < order * 2; k++)
			coefficients[dir][k] = (int) (poly[k] * 65536.0F);
		return order * 2;
	}

	/**
	 * Reads the filter: a byte with the pole pair counts (high and low nibble); when any, the two
	 * unity gains, a byte of flags for poles that change over the tone, each pole's start frequency
	 * and magnitude, the end values of the changing poles, and then the curve of envelope.
	 */
	final void decodeFilter(Buffer buffer, Envelope envelope) {
		int count = buffer.getUnsignedByte(255);
		orders[0] = count >> 4;
		orders[1] = count & 15;
		if (count == 0) {
			unity[0] = unity[1] = 0;
			return;
		}
		unity[0] = buffer.getUnsignedShort(false);
		unity[1] = buffer.getUnsignedShort(false);
		int changing = buffer.getUnsignedByte(255);
		for (int dir = 0; dir < 2; dir++) {
			for (int p = 0; p < orders[dir]; p++) {
				frequencies[dir][0][p] = buffer.getUnsignedShort(false);
				magnitudes[dir][0][p] = buffer.getUnsignedShort(false);
			}
		}
		for (int dir = 0; dir < 2; dir++) {
			for (int p = 0; p < orders[dir]; p++) {
				if ((changing & 1 << dir * 4 << p) != 0) {
					frequencies[dir][1][p] = buffer.getUnsignedShort(false);
					magnitudes[dir][1][p] = buffer.getUnsignedShort(false);
				} else {
					frequencies[dir][1][p] = frequencies[dir][0][p];
					magnitudes[dir][1][p] = magnitudes[dir][0][p];
				}
			}
		}
		if (changing != 0 || unity[1] != unity[0])
			envelope.decodeSegments(buffer);
	}
}

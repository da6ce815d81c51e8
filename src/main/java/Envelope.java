/**
 * Envelope of a synthesized tone: a waveform shape, a start and an end value, and a piecewise
 * linear curve of (duration, peak) points, both 0..65535, stepped once per sample by nextValue.
 */
final class Envelope {

	/** Waveform of the oscillator this envelope drives (1 square, 2 sine, 3 saw, 4 noise). */
	int shape;
	int startValue;
	int endValue;
	private int segments = 2;
	private int[] durations = { 0, 65535 };
	private int[] peaks = { 0, 65535 };
	private int threshold;
	private int position;
	private int step;
	private int amplitude;
	private int ticks;

	Envelope() {
	}

	/** Reads the shape, the start and end values and the curve. */
	final void decode(Buffer buffer) {
		shape = buffer.getUnsignedByte(255);
		startValue = buffer.getInt((byte) 125);
		endValue = buffer.getInt((byte) 125);
		decodeSegments(buffer);
	}

	/** Reads the curve: a point count, then each point's duration and peak. */
	final void decodeSegments(Buffer buffer) {
		segments = buffer.getUnsignedByte(255);
		durations = new int[segments];
		peaks = new int[segments];
		for (int i = 0; i < segments; i++) {
			durations[i] = buffer.getUnsignedShort(false);
			peaks[i] = buffer.getUnsignedShort(false);
		}
	}

	/** Restarts the curve from its first point. */
	final void reset() {
		threshold = 0;
		position = 0;
		step = 0;
		amplitude = 0;
		ticks = 0;
	}

	/** The curve value (0..65535) at the next of period samples. */
	final int nextValue(int period) {
		if (ticks >= threshold && segments > 0) {
			amplitude = peaks[position++] << 15;
			if (position >= segments)
				position = segments - 1;
			threshold = (int) (durations[position] / 65536.0 * period);
			if (threshold > ticks)
				step = ((peaks[position] << 15) - amplitude) / (threshold - ticks);
			else
				step = 0;
		}
		amplitude += step;
		ticks++;
		return amplitude - step >> 15;
	}
}

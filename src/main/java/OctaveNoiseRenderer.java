/**
 * Noise renderer that sums its octaves with falling weights (persistence), shifts and scales the
 * sum (offset, contrast) and hands each sample to writeSample as a signed byte.
 */
abstract class OctaveNoiseRenderer extends NoiseRenderer {

	private final float offset;
	private final float contrast;
	private final int[] weights;
	private int accumulator;
	private int index;

	OctaveNoiseRenderer(int seed, int octaves, int frequency, int scaleX, int scaleY, float offset,
			float persistence, float contrast) {
		super(seed, octaves, frequency, scaleX, scaleY);
		this.offset = offset;
		this.contrast = contrast;
		weights = new int[octaves];
		for (int i = 0; i < octaves; i++)
			weights[i] = (int) (Math.pow(persistence, i) * 4096.0);
	}

	/** Stores sample index with its value. */
	abstract void writeSample(int flag, int index, byte value);

	@Override
	final void beginScanline(int flag) {
		accumulator = 0;
		index = 0;
	}

	@Override
	final void processSample(int value, int index, int phase) {
		accumulator += value * weights[index] >> 12;
	}

	@Override
	final void endScanline(int flag) {
		float value = (accumulator / 4096.0F + offset) * contrast;
		if (value > 1.0F)
			value = 1.0F;
		else if (value < -1.0F)
			value = -1.0F;
		writeSample(50, index++, (byte) (int) (value * 127.0F));
		accumulator = 0;
	}
}

/**
 * Converts 16-bit PCM from one sample rate to another by linear interpolation.
 */
final class AudioResampler {
	private final int inputRate;
	private final int outputRate;

	AudioResampler(int inputRate, int outputRate) {
		this.inputRate = inputRate;
		this.outputRate = outputRate;
	}

	/** samples at the output rate (the same array when the rates match); check is ignored. */
	final short[] resampleShorts(short[] samples, int check) {
		if (inputRate == outputRate || inputRate <= 0 || outputRate <= 0 || samples.length == 0)
			return samples;
		int count = (int) ((long) samples.length * outputRate / inputRate);
		short[] out = new short[count];
		for (int i = 0; i < count; i++) {
			long position = (long) i * inputRate * 256 / outputRate;
			int index = (int) (position >> 8);
			int fraction = (int) (position & 255);
			int a = samples[index];
			int b = index + 1 < samples.length ? samples[index + 1] : a;
			out[i] = (short) (a + ((b - a) * fraction >> 8));
		}
		return out;
	}
}

/**
 * Converts decoded floating-point PCM into 16-bit samples.
 */
final class PcmConverter {
	/** Writes each channel of pcm (-1..1) into out as 16-bit samples, clamped; check is ignored. */
	static final void toShortGrid(short[][] out, float[][] pcm, int check) {
		for (int c = 0; c < out.length && c < pcm.length; c++) {
			float[] in = pcm[c];
			short[] samples = out[c];
			int count = Math.min(in.length, samples.length);
			for (int i = 0; i < count; i++) {
				int value = (int) (in[i] * 32767.0F);
				if (value > 32767)
					value = 32767;
				else if (value < -32768)
					value = -32768;
				samples[i] = (short) value;
			}
		}
	}
}

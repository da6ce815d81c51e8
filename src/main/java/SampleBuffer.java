/**
 * A block of decoded 16-bit PCM (one array per channel) and the media time it starts at, queued in an AudioSampleQueue.
 */
final class SampleBuffer {
	short[][] samples;
	double time;
	/** Frames of this block already played. */
	int position;

	SampleBuffer(int channels, int count, double time) {
		samples = new short[channels][count];
		this.time = time;
	}
}

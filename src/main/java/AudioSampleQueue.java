/**
 * Plays the audio of a video: the decoded 16-bit blocks (already at the output rate) are queued
 * and mixed in order as an AudioStream; it also keeps the media clock of what is playing.
 */
final class AudioSampleQueue extends AudioStream {

	private final int channels;
	private final java.util.ArrayDeque<SampleBuffer> queue = new java.util.ArrayDeque<SampleBuffer>();
	private boolean endPending;
	private boolean paused;
	/** Media time of the next frame to play, -1 before the first block. */
	private double clock = -1.0D;
	/** Volume, 256 = unity. */
	int volume = 256;

	AudioSampleQueue(int channels) {
		this.channels = channels;
	}

	/** A new block of count frames starting at media time time; check is ignored. */
	final SampleBuffer obtainSample(int count, byte check, double time) {
		return new SampleBuffer(channels, count, time);
	}

	/** Queues a block for playing; check is ignored. */
	final synchronized void enqueue(SampleBuffer sample, int check) {
		queue.addLast(sample);
	}

	/** Number of blocks waiting to be played; check is ignored. */
	final synchronized int getQueuedCount(int check) {
		return queue.size();
	}

	/** Media time in seconds of what is playing now, -1 before anything played. */
	final synchronized double getRemainingTime(boolean check) {
		return clock;
	}

	/** Marks that no more blocks will come: the stream unlinks itself once the queue is empty. */
	final synchronized void setEndPending(int check) {
		endPending = true;
	}

	/** Pauses (true) or resumes the output; check is ignored. */
	final synchronized void setDraining(byte check, boolean pause) {
		paused = pause;
	}

	@Override
	final AudioStream getNext() {
		return null;
	}

	@Override
	final AudioStream getPrevious() {
		return null;
	}

	@Override
	final synchronized int getStatus() {
		return paused || queue.isEmpty() ? 0 : 1;
	}

	@Override
	final synchronized void mix(int[] buffer, int offset, int count) {
		if (paused)
			return;
		int frame = offset;
		int end = offset + count;
		while (frame < end) {
			SampleBuffer block = queue.peekFirst();
			if (block == null) {
				if (endPending)
					unlink((byte) 0);
				return;
			}
			int length = block.samples[0].length;
			int take = Math.min(length - block.position, end - frame);
			short[] left = block.samples[0];
			short[] right = block.samples[channels > 1 ? 1 : 0];
			for (int i = 0; i < take; i++) {
				int p = block.position + i;
				int l = left[p] * volume;
				int r = right[p] * volume;
				if (AudioMode.stereo) {
					buffer[(frame + i) * 2] += l;
					buffer[(frame + i) * 2 + 1] += r;
				} else
					buffer[frame + i] += l + r >> 1;
			}
			block.position += take;
			frame += take;
			clock = block.time + (double) block.position / AudioConfig.sampleRate;
			if (block.position >= length)
				queue.removeFirst();
		}
	}

	@Override
	final synchronized void advance(int count) {
		if (paused)
			return;
		while (count > 0) {
			SampleBuffer block = queue.peekFirst();
			if (block == null)
				return;
			int take = Math.min(block.samples[0].length - block.position, count);
			block.position += take;
			count -= take;
			clock = block.time + (double) block.position / AudioConfig.sampleRate;
			if (block.position >= block.samples[0].length)
				queue.removeFirst();
		}
	}
}

/**
 * The root of a sound stream's mixer tree: holds the playing streams (SamplePlayers, video audio,
 * other mixers) as its children and adds them together. SoundStream walks the children by level
 * and marks the ones it chose (visited); those are mixed, the others only move on.
 */
final class AudioMixer extends AudioStream {

	private final ActionQueue children = new ActionQueue();
	private AudioStream[] walk = new AudioStream[0];
	private int walkIndex;

	/** Starts playing stream in this mixer. */
	final synchronized void add(AudioStream stream) {
		children.addLast(stream, 1);
	}

	/** Stops playing stream. */
	final synchronized void remove(AudioStream stream) {
		stream.unlink((byte) 0);
	}

	/** The children at this moment (a stream that ends while mixing unlinks itself). */
	private final synchronized AudioStream[] snapshot() {
		AudioStream[] streams = new AudioStream[children.size(0)];
		int i = 0;
		for (LinkedNode node = children.first(0); node != null; node = children.next(0))
			streams[i++] = (AudioStream) node;
		return streams;
	}

	@Override
	final AudioStream getNext() {
		walk = snapshot();
		walkIndex = 0;
		return getPrevious();
	}

	@Override
	final AudioStream getPrevious() {
		if (walkIndex >= walk.length)
			return null;
		return walk[walkIndex++];
	}

	@Override
	final void mix(int[] buffer, int offset, int count) {
		for (AudioStream stream : snapshot()) {
			if (stream.visited)
				stream.mix(buffer, offset, count);
			else
				stream.advance(count);
		}
	}

	@Override
	final void advance(int count) {
		for (AudioStream stream : snapshot())
			stream.advance(count);
	}

	@Override
	final int getStatus() {
		return 0;
	}
}

/**
 * A source of PCM samples in the mixer tree of SoundStream: it mixes count frames into an int
 * buffer (interleaved left/right in stereo), skips frames, reports its loudness level and its
 * weight, and may have child streams.
 */
abstract class AudioStream extends LinkedNode {

	/** Link in SoundStream's level buckets (separate from the list links of LinkedNode). */
	AudioStream next;

	/** Level (0..255) this stream was queued at by SoundStream. */
	int level;

	/** Group whose usage limits how many streams of it are mixed, or null. */
	NodeGroup group;

	/**
	 * Set when SoundStream's walk reached this stream (only those are mixed). A new stream starts
	 * set, so it is heard from its first frame rather than skipped until the next walk.
	 */
	boolean visited = true;

	/** The sound this stream plays, if any. */
	LinkedNode sound;

	/** The first child stream, or null. */
	abstract AudioStream getNext();

	/** The next child stream after the one last returned, or null. */
	abstract AudioStream getPrevious();

	/** Mixes (adds) count frames into buffer from offset. */
	abstract void mix(int[] buffer, int offset, int count);

	/** Moves on by count frames without mixing. */
	abstract void advance(int count);

	/** The mixing cost of this stream: 0 while silent, 1 while audible. */
	abstract int getStatus();

	/** Loudness 0..255, used to order the mixing. */
	int getLevel() {
		return 255;
	}
}

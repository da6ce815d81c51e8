/**
 * One slot of SoundStream.streams: a sound queued for playing (its id, delay and volume).
 */
final class StreamEntry {
	int id;
	int delay;
	int volume;

	StreamEntry(int id) {
		this.id = id;
	}
}

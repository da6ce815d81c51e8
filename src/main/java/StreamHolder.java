/** The sound stream the music player writes to. */
final class StreamHolder {
	static SoundStream stream;
}

/** The sound source handed to the music player. */
final class AudioRefs {
	static AudioSource source;
}

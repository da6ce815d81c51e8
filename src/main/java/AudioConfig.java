/**
 * Output sample rate of the sound system in Hz; set once before the sound streams are opened.
 */
final class AudioConfig {
	static int sampleRate = 22050;
}

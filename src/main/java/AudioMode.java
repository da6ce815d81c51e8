/**
 * Whether the sound output is stereo (interleaved left/right frames) or mono; set once before the sound streams are opened.
 */
final class AudioMode {
	static boolean stereo;
}

/**
 * First byte of the login reply (the player's rights level).
 */
final class FrameCounterHolder {
	static int frameCounter;
}

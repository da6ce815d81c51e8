/**
 * Counter of game cycles since the current interface drag began.
 */
final class ClientIOException {
	static int dragCycles;
}

/**
 * Game cycles since the client last sent anything to the server (reset by MandelbrotOperation.flushOutput).
 */
final class IdleTimer {
	static int baseCount;
}

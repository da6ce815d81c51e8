/**
 * Counter the game login sends (always 0 here).
 */
final class ClientCounters {
	static int zeroCounter;
}

/** Write counter of the varp log ring. */
final class LogCounters {
	static int counterA;
}

/** Time (SystemUtils.currentTime) before which no new ping is started. */
final class LookupTimer {
	static long nextLookupTime;
}

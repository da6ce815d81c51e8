/** When the current loading stage started (SystemUtils.currentTime milliseconds). */
final class LoadingTimer {
	static long startTime;
}

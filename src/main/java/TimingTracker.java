/** Start time of the timed occlusion pass. */
final class TimingTracker {
	static long startTime;
}

/** Time taken by the last timed occlusion pass. */
final class TimingResult {
	static long elapsed;
}

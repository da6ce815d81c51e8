/** Waits for a platform request; the work is done by SleepHelper.sleep. */
final class GroundData {
	static final void waitFor(long millis, int check) {
		SleepHelper.sleep(millis, check);
	}
}

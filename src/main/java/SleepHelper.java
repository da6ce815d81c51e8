/** Sleeps the calling thread. */
final class SleepHelper {
	private SleepHelper() {
	}

	/** Sleeps for the milliseconds; an interrupt ends the sleep early. */
	static final void sleep(long millis, int check) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// woken early
		}
	}
}

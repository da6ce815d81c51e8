/**
 * Thread helpers.
 */
final class ThreadUtil {
	/** Sleeps for millis milliseconds; an interrupt ends the sleep early. check is ignored. */
	static final void sleep(long millis, int check) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

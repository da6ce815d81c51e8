/** Static state shared by the code that names RequestCounter. */
final class RequestCounter {
	static int pendingCount;
}

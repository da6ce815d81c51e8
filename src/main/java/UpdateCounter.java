/** Static state shared by the code that names UpdateCounter. */
final class UpdateCounter {
	static int pendingUpdateCount;
}

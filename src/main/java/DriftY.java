/** Camera y drift, about -55..55. */
final class DriftY {
	static int pendingCount;
}

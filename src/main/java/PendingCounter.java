/** A pending count set with the bound figures (ConditionalValueState.setBounds, mode 2). */
final class PendingCounter {
	static int pendingCount;

	private PendingCounter() {
	}
}

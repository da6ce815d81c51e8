/** The target id set with the pending-cache clear, and the index that marks no entry (-1). */
final class TargetState {
	static int target;
	static int emptyIndex = -1;
}

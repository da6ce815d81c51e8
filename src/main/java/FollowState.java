/**
 * Entity index the camera is to follow; -1 for none.
 */
final class FollowState {
	static int pendingIndex = -1;
}

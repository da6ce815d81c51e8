/** Steps taken by the last ActorMovement.stepAlongPath call. */
final class StepResult {
	static int pendingCount;
}

/** Whether an actor's current activity (an animation or spot effect) is running. */
final class ActorActivity {
	int sequenceId = -1;

	/** True while a sequence runs; check is -1. */
	boolean isActive(int check) {
		return sequenceId != -1;
	}
}

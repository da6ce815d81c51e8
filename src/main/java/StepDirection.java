/** Direction (0 to 7, -1 none) of the last step ActorMovement.stepAlongPath took. */
final class StepDirection {
	static int spareCount = -1;
}

/** Counts how long actors have stood still. */
final class MoveAnimation {
	/**
	 * Counts the cycles the actor has stood still (direction -1), which the movement animation
	 * uses to pick the idle variant; a step resets the count. The check is not used.
	 */
	static final void apply(int direction, Actor actor, int check) {
		if (direction == -1) {
			actor.stepCount++;
		} else {
			actor.stepCount = 0;
		}
	}
}

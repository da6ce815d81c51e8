/** Turns actors toward the yaw they should face. */
final class TurnCalculator {
	/**
	 * Turns actor toward targetYaw by at most turnSpeed and returns the direction it turned: -1, 0
	 * or 1. The check is not used.
	 */
	static final int compute(Actor actor, byte check) {
		int before = actor.rotation.yaw;
		actor.rotation.turnToward(actor.targetYaw, actor.turnSpeed);
		int delta = (actor.rotation.yaw - before) & 16383;
		if (delta == 0) {
			return 0;
		}
		return delta > 8192 ? -1 : 1;
	}
}

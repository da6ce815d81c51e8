/** Walks actors along their queued path. */
final class ActorMovement {
	/** Direction codes (0 = south-west ... 7 = north-east) by (dx + 1) * 3 + (dy + 1); 8 is no move. */
	private static final int[] DIRECTIONS = { 0, 3, 5, 1, 8, 6, 2, 4, 7 };

	/**
	 * Moves actor one step toward its oldest queued waypoint (pathX/pathY[pathLength - 1]) at walk
	 * speed (4 units per cycle, doubled for run steps, more when the queue is long); a reached
	 * waypoint is dropped. The steps taken and the direction go to StepResult and StepDirection. The
	 * flag and check are not used.
	 */
	static final void stepAlongPath(boolean flag, byte check, Actor actor) {
		StepResult.pendingCount = 0;
		StepDirection.spareCount = -1;
		if (actor.pathLength == 0) {
			actor.moveTicks = 0;
			return;
		}
		int index = actor.pathLength - 1;
		int half = actor.size << 8;
		int targetX = (actor.pathX[index] << 9) + half;
		int targetY = (actor.pathY[index] << 9) + half;
		int speed = actor.pathRun[index] == 2 ? 8 : 4;
		if (actor.pathLength > 2) {
			speed <<= 1;
		}
		int dx = Integer.signum(targetX - actor.worldX);
		int dy = Integer.signum(targetY - actor.worldY);
		int stepX = Math.min(speed, Math.abs(targetX - actor.worldX));
		int stepY = Math.min(speed, Math.abs(targetY - actor.worldY));
		actor.worldX += dx * stepX;
		actor.worldY += dy * stepY;
		actor.moveTicks++;
		StepResult.pendingCount = Math.max(stepX, stepY) > 0 ? 1 : 0;
		int direction = DIRECTIONS[(dx + 1) * 3 + dy + 1];
		StepDirection.spareCount = direction == 8 ? -1 : direction;
		if (direction != 8) {
			actor.targetYaw = (direction == 0 ? 10240 : direction == 1 ? 8192 : direction == 2 ? 6144 : direction == 3 ? 12288 : direction == 4 ? 4096 : direction == 5 ? 14336 : direction == 6 ? 0 : 2048);
		}
		if (actor.worldX == targetX && actor.worldY == targetY) {
			actor.pathLength--;
			actor.pathProgress = 0;
		} else {
			actor.pathProgress++;
		}
	}
}

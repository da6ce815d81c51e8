/** An actor's yaw (0 to 16383, a full turn), read with get(25160). */
final class ActorRotation {
	int yaw;

	final int get(int check) {
		return yaw;
	}

	/** Turns toward target by at most speed units, the shorter way round. */
	final void turnToward(int target, int speed) {
		int delta = (target - yaw) & 16383;
		if (delta > 8192) {
			delta -= 16384;
		}
		if (delta > speed) {
			delta = speed;
		} else if (delta < -speed) {
			delta = -speed;
		}
		yaw = (yaw + delta) & 16383;
	}
}

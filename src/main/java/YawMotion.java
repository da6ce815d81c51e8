/** Yaw speed per tick; halves on every tick without a key press. */
final class YawMotion {
	static float velocity;
}

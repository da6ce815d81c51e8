/** Current camera yaw (0 to 16383). */
final class CameraAngle {
	static int updateCount;
}

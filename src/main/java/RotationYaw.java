/**
 * Yaw (16384 units per turn) of the rotation matrix built by PatternMaskOperation.setRotation.
 */
final class RotationYaw {
	static int yaw = -1;
}

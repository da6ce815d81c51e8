/**
 * Entry row 2, column 1 (sin yaw) of the rotation matrix built by PatternMaskOperation.setRotation (TextureOperation.rot6 holds sin pitch).
 */
final class RotationSinYaw {
	static double rot7;
}

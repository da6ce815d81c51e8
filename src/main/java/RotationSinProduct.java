/**
 * Entry row 2, column 2 (sin pitch * sin yaw) of the rotation matrix built by PatternMaskOperation.setRotation (TextureOperation.rot6 holds sin pitch).
 */
final class RotationSinProduct {
	static double rot8;
}

/**
 * Entry row 0, column 1 (cos yaw) of the rotation matrix built by PatternMaskOperation.setRotation (TextureOperation.rot6 holds sin pitch).
 */
final class RotationCosYaw {
	static double rot1;
}

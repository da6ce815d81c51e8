/**
 * Entry row 1, column 0 (-sin pitch * cos yaw) of the rotation matrix built by PatternMaskOperation.setRotation (TextureOperation.rot6 holds sin pitch).
 */
final class RotationNegSinCos {
	static double rot3;
}

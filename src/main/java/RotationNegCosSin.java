/**
 * Entry row 1, column 2 (-cos pitch * sin yaw) of the rotation matrix built by PatternMaskOperation.setRotation (TextureOperation.rot6 holds sin pitch).
 */
final class RotationNegCosSin {
	static double rot5;
}

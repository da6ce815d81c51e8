/**
 * Entry row 0, column 0 (always 0) of the rotation matrix built by PatternMaskOperation.setRotation (TextureOperation.rot6 holds sin pitch).
 */
final class RotationZero {
	static double rot0;
}

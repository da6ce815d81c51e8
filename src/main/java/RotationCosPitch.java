/**
 * Entry row 1, column 1 (cos pitch) of the rotation matrix built by PatternMaskOperation.setRotation (TextureOperation.rot6 holds sin pitch).
 */
final class RotationCosPitch {
	static double rot4;
}

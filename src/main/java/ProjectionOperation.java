/**
 * Entry row 0, column 2 (cos pitch * cos yaw) of the rotation matrix built by PatternMaskOperation.setRotation (TextureOperation.rot6 holds sin pitch).
 */
final class ProjectionOperation {
	static double rot2;
}

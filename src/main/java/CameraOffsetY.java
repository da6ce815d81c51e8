/**
 * Camera height in world units for the occluder pass.
 */
final class CameraOffsetY {
	static int position;
}

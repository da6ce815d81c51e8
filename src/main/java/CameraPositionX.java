/**
 * Camera x in world units, the base SlopeOperation.updateCamera aims from.
 */
final class CameraPositionX {
	static int cameraBaseX;
}

/**
 * Camera height set by SlopeOperation.updateCamera.
 */
final class CameraHeightHolder {
	static int cameraHeight;
}

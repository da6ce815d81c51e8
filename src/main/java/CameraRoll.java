/**
 * Camera roll reset by SlopeOperation.updateCamera.
 */
final class CameraRoll {
	static int sharedCounterA;
}

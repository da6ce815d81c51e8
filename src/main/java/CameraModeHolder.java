/**
 * Camera mode set by SlopeOperation.updateCamera (100 and above: aim at a target tile).
 */
final class CameraModeHolder {
	static int mode;
}

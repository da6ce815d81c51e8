/**
 * Camera state number (2 after SlopeOperation.updateCamera).
 */
final class CameraModeState {
	static int spareCount;
}

/**
 * Target tile x of the aimed camera (SlopeOperation.updateCamera).
 */
final class TargetTileX {
	static int lastCode;
}

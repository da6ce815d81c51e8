/**
 * Target tile y of the aimed camera (SlopeOperation.updateCamera).
 */
final class TargetTileY {
	static int createdCount;
}

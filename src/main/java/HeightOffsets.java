/**
 * Height offset above the target tile set by SlopeOperation.updateCamera.
 */
final class HeightOffsets {
	static int pendingCount;
}

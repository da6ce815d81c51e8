/**
 * Scene x in world units that moves with the scene (DualByteNoiseGenerator.shiftScene).
 */
final class OffsetTracker {
	static int offsetX;
}

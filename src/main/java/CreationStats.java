/**
 * Scene tile y that moves with the scene (DualByteNoiseGenerator.shiftScene).
 */
final class CreationStats {
	static int createdCount;
}

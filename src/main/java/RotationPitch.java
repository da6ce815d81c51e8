/**
 * Pitch (16384 units per turn) of the rotation matrix built by PatternMaskOperation.setRotation.
 */
final class RotationPitch {
	static int lastIndex = -1;
}

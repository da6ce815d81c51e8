/**
 * Set when PatternMaskOperation.setRotation rebuilt the rotation matrix.
 */
final class RotationState {
	static boolean dirty;
}

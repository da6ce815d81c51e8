/**
 * Id of the rotation matrix built by PatternMaskOperation.setRotation.
 */
final class RotationIndex {
	static int eventIndex = -1;
}

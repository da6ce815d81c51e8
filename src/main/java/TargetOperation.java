/**
 * Last entity the camera followed; -1 for none.
 */
final class TargetOperation {
	static int lastSeen = -1;
}

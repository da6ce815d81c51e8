/** Camera limits by index (index 4 is the least pitch when CameraFlags.enabledFlags[4] is set). */
final class CameraLimits {
	static int[] limits = new int[5];
}

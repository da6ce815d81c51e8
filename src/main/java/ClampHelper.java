/** The clamp RectDrawer uses; the same as RangeClamp.clamp. */
final class ClampHelper {
	static final int clampValue(int value, int check, int max, int min) {
		return RangeClamp.clamp(value, check, max, min);
	}

	private ClampHelper() {
	}
}

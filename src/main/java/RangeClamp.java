/** Clamping of raster coordinates to the clip. */
final class RangeClamp {
	/** value limited to min..max; check is ignored. */
	static final int clamp(int value, int check, int max, int min) {
		if (value < min)
			return min;
		if (value > max)
			return max;
		return value;
	}

	private RangeClamp() {
	}
}

/** Clamps values; the same as RangeClamp.clamp. */
final class ClampUtil {
    /** value clamped to [min, max]. */
    static final int clampValue(int value, int check, int max, int min) {
        return RangeClamp.clamp(value, check, max, min);
    }
}

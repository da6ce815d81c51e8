/** Clamps values. */
final class ClampUtil {
    /** value clamped to [min, max]. */
    static final int clampValue(int value, int check, int max, int min) {
        if (value < min)
            return min;
        if (value > max)
            return max;
        return value;
    }
}

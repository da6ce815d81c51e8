/** Unsigned shifts. */
final class EffectSub6Sub1Sub1 {
    /** The archive group of config id index (index >>> 7). */
    static final int unsignedShiftRight(int index, byte check) {
        return index >>> 7;
    }
}

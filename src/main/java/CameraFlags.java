/** Camera settings, text slots, and the clock. */
final class CameraFlags {
    static boolean[] enabledFlags = new boolean[5];
    static String[] strings;
    static int[] slots;

    /** The current time in milliseconds (SystemUtils.currentTime). */
    static final long currentTime(byte check) {
        return SystemUtils.currentTime((byte) 71);
    }
}

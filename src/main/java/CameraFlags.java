/** Camera settings, text slots, stereo sound, and the clock. */
final class CameraFlags {
    static boolean[] enabledFlags = new boolean[5];
    static String[] names;
    static String[] strings;
    static int[] slots;
    static boolean stereo;

    /** The current time in milliseconds (SystemUtils.currentTime). */
    static final long currentTime(byte check) {
        return SystemUtils.currentTime((byte) 71);
    }
}

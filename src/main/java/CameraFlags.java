/** Camera settings and text slots. */
final class CameraFlags {
    static boolean[] enabledFlags = new boolean[5];
    static String[] strings;
    static int[] slots;
}

/** Whether videos can be played. */
final class VideoSupport {
    static boolean enabled;
}

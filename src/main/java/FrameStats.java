/** Frame counters. */
final class FrameStats {
    static int frameCount;
    static int resetCount;
}

/** How the scene is rendered and loaded. */
final class RenderMode {
    /** True when models are built on worker threads. */
    static boolean threaded;
    static int mode;
    static int current;

    RenderMode() {
    }

    /** True when bit 20 of flags is set. */
    static final boolean checkFlags(int flags, int value, int check) {
        return (flags & 0x100000) != 0;
    }
}

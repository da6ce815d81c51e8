/** Redraw flags of the overlay areas. */
final class OverlayFlags {
    static boolean[] flags = new boolean[100];

    /** Marks every overlay area for redraw. */
    static final void enableAllFlags(int check) {
        for (int i = 0; i < flags.length; i++)
            flags[i] = true;
    }
}

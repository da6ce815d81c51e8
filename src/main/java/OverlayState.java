/** The open submenu: its width; settings changes. */
final class OverlayState {
    static int overlayMode;
    static boolean settingsDirty;

    /** Redraws the overlay: marks it dirty. */
    static final void drawOverlay(int check) {
        settingsDirty = true;
    }

    static final void reset(byte check) {
        overlayMode = 0;
        settingsDirty = false;
    }
}

/** The settings screen. */
final class SettingsScreen {
    static int refreshCount;

    /** Marks the settings screen for redraw. */
    static final void refresh(byte check) {
        refreshCount++;
        OverlayState.settingsDirty = true;
    }
}

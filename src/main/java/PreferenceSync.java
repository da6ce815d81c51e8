/** Saves the preferences after a change. */
final class PreferenceSync {
    static int updateCount;

    /** Writes the settings file. */
    static final void update(byte check) {
        updateCount++;
        SettingsWriter.saveSettingsFile(false);
    }
}

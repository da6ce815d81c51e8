/** The settings record. */
final class PreferencesHolder {
    static SettingsRecord preferences;
}

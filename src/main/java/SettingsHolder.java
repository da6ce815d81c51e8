/** The client settings record. */
final class SettingsHolder {
    static SettingsRecord settings;
}

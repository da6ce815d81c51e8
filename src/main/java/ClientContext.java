/** The client settings record as the settings screen changes it. */
final class ClientContext {
    static SettingsRecord preferences;
}

/** Map region effect state. */
final class MapEffect {
    static SettingsRecord holder;
    static int baseZOffset;
}

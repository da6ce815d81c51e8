/** Tile settings of the scene. */
final class TileSettings {
    static byte[][][] tileFlags;
    static byte[][][] settings;
}

/** The tile lookup. */
final class TileLookups {
    static TileLookups tileLookup = new TileLookups();

    /** The packed (plane << 28 | x << 14 | y) tile of a sky/atmosphere position. */
    final int lookupTile(int x, int y, int check, int plane, int z, byte[][][] flags) {
        return plane << 28 | (x & 0x3fff) << 14 | y & 0x3fff;
    }
}

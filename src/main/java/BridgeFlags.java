/** Bridge tiles: plane 1 tiles whose settings have bit 2 set carry the plane below. */
final class BridgeFlags {
    /** True when the tile (x, y) of plane 1 is a bridge. */
    static final boolean isBridge(byte check, int y, int x) {
        byte[][][] settings = CollisionMap.tileFlags;
        if (settings == null || x < 0 || y < 0 || x >= settings[1].length || y >= settings[1][x].length)
            return false;
        return (settings[1][x][y] & 2) == 2;
    }
}

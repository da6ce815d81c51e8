/** Shift from scene units to tiles (512 units a tile). */
final class TileScale {
    static int tileShift = 9;
}

/** Coordinates (x << 8 | y) of the map regions loaded. */
final class RegionCoords {
    static int[] regionCoords;
}

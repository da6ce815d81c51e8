/** Directions the path finder came from, per tile of its 128 x 128 window (0 unvisited). */
final class PathGrid {
    static int[][] directions = new int[128][128];
}

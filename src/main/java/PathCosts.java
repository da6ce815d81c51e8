/** Step counts of the path finder, per tile of its 128 x 128 window. */
final class PathCosts {
    static int[][] distances = new int[128][128];
}

/** Target of the path finder. */
final class PathTarget {
    static int targetX;
    static int targetY;
}

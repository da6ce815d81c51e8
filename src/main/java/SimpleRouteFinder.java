/** Route finding for a mover of size 1 (route type 1): the general breadth-first search of PathFinder with size 1. */
final class SimpleRouteFinder {
    static final boolean findRoute(int destSizeX, byte check, int destX, int destY, int rotation, int shape, int startX,
            int startY, int flags, int destSizeY, SceneTileBuffer collision) {
        return PathFinder.findPath(destSizeX, startY, rotation, 1, -1, shape, destY, collision, destX, startX, flags, destSizeY);
    }
}

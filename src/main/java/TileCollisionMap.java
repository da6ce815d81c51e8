/** Collision flags of the scene tiles. */
final class TileCollisionMap {
    static long[][][] collisionFlags;
    static int originY;

    /** True while the client is in the map loading state (11). */
    static final boolean isLoading(int check, int state) {
        return state == 11;
    }
}

/**
 * Location changes sent by the server (the object, -1 to remove, of a type, layer and rotation at
 * a tile). Nothing in this client applies them to the scene, so a change is dropped as it comes.
 */
final class ClientInputStream {
    static final void addObject(int rotation, int y, int layer, int x, int objectId, boolean temporary, int plane, int type) {
    }

    /** Drops the changes not applied yet (a new region is being loaded): there are none. */
    static final void reset(int check) {
    }
}

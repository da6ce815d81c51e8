/**
 * Location changes sent by the server (the object, -1 to remove, of a type, layer and rotation at
 * a tile), put into the scene as they come (EntitySpawner.placeLocation; temporary is not used).
 */
final class ClientInputStream {
    static final void addObject(int rotation, int y, int layer, int x, int objectId, boolean temporary, int plane, int type) {
        EntitySpawner.placeLocation(plane, x, y, layer, objectId, type, rotation);
    }

    /** Drops the changes not applied yet (a new region is being loaded): there are none. */
    static final void reset(int check) {
    }
}

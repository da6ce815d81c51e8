/** Location changes sent by the server, waiting to be applied to the scene. */
final class ClientInputStream {
    /** A location change: the object (-1 removes) of a type, layer and rotation at a tile. */
    static final class Change extends LinkedNode {
        int rotation;
        int y;
        int layer;
        int x;
        int objectId;
        boolean temporary;
        int plane;
        int type;
    }

    static ActionQueue pending = new ActionQueue();

    static final void addObject(int rotation, int y, int layer, int x, int objectId, boolean temporary, int plane, int type) {
        Change change = new Change();
        change.rotation = rotation;
        change.y = y;
        change.layer = layer;
        change.x = x;
        change.objectId = objectId;
        change.temporary = temporary;
        change.plane = plane;
        change.type = type;
        pending.addLast(change, 0);
    }

    /** Drops the changes not applied yet (a new region is being loaded). */
    static final void reset(int check) {
        pending.clear(false);
    }
}

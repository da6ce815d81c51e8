/** Entities spawned by the server, waiting for the scene. */
final class EntitySearchUtil {
    /** An entity spawn request. */
    static final class Spawn extends LinkedNode {
        int y;
        int extra;
        int param;
        int x;
        int entityId;
        int flags;
        int plane;
    }

    static ActionQueue pending = new ActionQueue();

    static final void spawnEntity(int y, int extra, int check, int param, int x, int entityId, int flags, int plane) {
        Spawn spawn = new Spawn();
        spawn.y = y;
        spawn.extra = extra;
        spawn.param = param;
        spawn.x = x;
        spawn.entityId = entityId;
        spawn.flags = flags;
        spawn.plane = plane;
        pending.addLast(spawn, 0);
    }
}

/**
 * Entities spawned by the server. Nothing in this client places them in the scene, so a request
 * is dropped as it comes.
 */
final class EntitySearchUtil {
    static final void spawnEntity(int y, int extra, int check, int param, int x, int entityId, int flags, int plane) {
    }
}

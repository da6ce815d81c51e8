/**
 * Area effects started by the server (key = plane << 24 | x << 16 | y << 8 | radius). Nothing in
 * this client shows them, so a request is dropped as it comes.
 */
final class AreaEffectQueue {
    static final void queue(int effectId, int edge, int spell, int volume, int key, byte check, int offset) {
    }
}

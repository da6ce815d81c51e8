/** Area effects started by the server, waiting for the scene (key = plane << 24 | x << 16 | y << 8 | radius). */
final class AreaEffectQueue {
    /** An area effect request. */
    static final class Request extends LinkedNode {
        int effectId;
        int edge;
        int spell;
        int volume;
        int key;
        int offset;
    }

    static ActionQueue pending = new ActionQueue();

    static final void queue(int effectId, int edge, int spell, int volume, int key, byte check, int offset) {
        Request request = new Request();
        request.effectId = effectId;
        request.edge = edge;
        request.spell = spell;
        request.volume = volume;
        request.key = key;
        request.offset = offset;
        pending.addLast(request, 0);
    }
}

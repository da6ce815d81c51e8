/** Area sounds started by the server, waiting for the sound system (key = plane << 24 | x << 16 | y << 8 | radius). */
final class AreaSoundQueue {
    /** An area sound request. */
    static final class Request extends LinkedNode {
        int key;
        int spell;
        boolean looped;
        int volume;
        int soundId;
        int length;
        int offset;
    }

    static ActionQueue pending = new ActionQueue();

    static final void queue(int key, byte check, int spell, boolean looped, int volume, int soundId, int length, int offset) {
        Request request = new Request();
        request.key = key;
        request.spell = spell;
        request.looped = looped;
        request.volume = volume;
        request.soundId = soundId;
        request.length = length;
        request.offset = offset;
        pending.addLast(request, 0);
    }
}

/**
 * Area sounds started by the server (key = plane << 24 | x << 16 | y << 8 | radius). Nothing in
 * this client plays them, so a request is dropped as it comes.
 */
final class AreaSoundQueue {
    static final void queue(int key, byte check, int spell, boolean looped, int volume, int soundId, int length, int offset) {
    }
}

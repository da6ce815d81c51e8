/**
 * Area sounds started by the server (zone update 3; key = plane << 24 | x << 16 | y << 8 | range
 * in tiles): queued as a synthesized sound effect (archive 4) that SoundEffect.playQueued plays
 * after delay cycles, loops times, at the volume and the rate (256 normal) given, faded over the
 * range from the local player.
 */
final class AreaSoundQueue {
    static final void queue(int key, byte check, int delay, boolean looped, int volume, int soundId, int loops, int rate) {
        SoundEffectQueue.add(new EffectEntry((byte) 1, soundId, loops, delay, volume, key, rate, null));
    }
}

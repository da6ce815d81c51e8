/**
 * Area sounds of the second channel started by the server (zone update 5; key = plane << 24 | x
 * << 16 | y << 8 | range in tiles): queued as a sampled sound (archive 14, as VoicePlayer's) that
 * SoundEffect.playQueued plays after delay cycles, loops times, at the volume and the rate (256
 * normal) given, faded over the range from the local player.
 */
final class AreaEffectQueue {
    static final void queue(int effectId, int loops, int delay, int volume, int key, byte check, int rate) {
        SoundEffectQueue.add(new EffectEntry((byte) 2, effectId, loops, delay, volume, key, rate, null));
    }
}

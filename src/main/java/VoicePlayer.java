/** Plays sound effects on the second (voice) channel. */
final class VoicePlayer {
	/** Queues sound id on channel 2 at volume and rate, looping loops times; the other arguments are not used. */
	static final void play(int delay, int volume, byte check, int id, int rate, boolean positional, int loops) {
		SoundEffectQueue.add(new EffectEntry((byte) 2, id, loops, delay, volume, 0, rate, null));
	}
}

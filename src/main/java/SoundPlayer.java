/** Plays sound effects heard everywhere (not positioned). */
final class SoundPlayer {
	/** Queues sound id at volume and rate, looping loops times, to play at once; the check and delay are not used. */
	static final void play(int volume, int id, int rate, int loops, byte check, int delay) {
		SoundEffectQueue.add(new EffectEntry((byte) 1, id, loops, 0, volume, 0, rate, null));
	}
}

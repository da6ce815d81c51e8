/** Sound effects queued to play (SoundState.effectCount are used). */
final class SoundEffectQueue {
	static EffectEntry[] effects = new EffectEntry[50];

	/** Queues entry to play; it is dropped while the queue is full. */
	static final void add(EffectEntry entry) {
		if (SoundState.effectCount < effects.length)
			effects[SoundState.effectCount++] = entry;
	}
}

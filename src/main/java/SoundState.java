/** Number of sound effects queued in SoundEffectQueue.effects (at most 50). */
final class SoundState {
	static int effectCount;
}

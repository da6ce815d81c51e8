/** Sound effects queued to play (SoundState.effectCount are used). */
final class SoundEffectQueue {
	static EffectEntry[] effects = new EffectEntry[50];
}

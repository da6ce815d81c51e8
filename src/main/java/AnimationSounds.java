/** Plays the sound of an animation frame; the work is done by LocationModelCache.playSoundEffect. */
final class AnimationSounds {
	static final void playSoundEffect(byte signed, int frame, ModelOpcodeDecoder sequence) {
		LocationModelCache.playSoundEffect(signed, frame, sequence);
	}
}

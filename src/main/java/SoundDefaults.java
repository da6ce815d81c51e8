/** The default sound envelope of the scene, created when the scene is set up. */
final class SoundDefaults {
	static SoundEnvelope defaultEnvelope;
}

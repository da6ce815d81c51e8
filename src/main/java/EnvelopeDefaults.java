/** The envelope used for a tile with none of its own. */
final class EnvelopeDefaults {
	static SoundEnvelope fallback;
}

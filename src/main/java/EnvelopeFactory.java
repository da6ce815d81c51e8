/** Makes the default synthesizer envelope AlignMode keeps. */
final class EnvelopeFactory {
	/** A new envelope with SynthEnvelope's defaults; check is ignored. */
	static final SynthEnvelope createInstance(byte check) {
		return new SynthEnvelope();
	}

	private EnvelopeFactory() {
	}
}

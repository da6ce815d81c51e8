/**
 * The wave values SynthEnvelope.computeDerived looks up (8 entries per mode), and an outgoing packet type.
 */
final class ActionRegistryC {
	/** Wave value of each mode, at index mode * 8 (0 for a mode with none). */
	static int[] waveformTable = new int[65536 * 8];

	/** Outgoing packet type sent by LocationModelCache. */
	static BoundedValue actionType5 = new BoundedValue(113, 3);
}

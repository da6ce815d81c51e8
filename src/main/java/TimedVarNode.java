/**
 * A varp's timer in VarBitManager's cache (keyed by varp index): expiry is a time
 * (SystemUtils.currentTime) in its low 62 bits; bit 62 set means the pending value is copied to
 * the value once it passes.
 */
final class TimedVarNode extends LinkedNode {
	long expiry;

	TimedVarNode(long expiry) {
		this.expiry = expiry;
	}
}

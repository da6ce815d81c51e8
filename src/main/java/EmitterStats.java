/** Emitter count of the frame. */
final class EmitterStats {
	static int unusedTotal;
}

/** A cache of effect states, flushed with the other caches. */
final class BaseZEffectSub4 {
	static LinkedCache states = new LinkedCache(32);
	static final void flushState(int check) {
		states.clear((byte) check);
	}
}

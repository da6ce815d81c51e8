/** Server-driven component changes waiting to be applied by the tick. */
final class ComponentUpdates {
	static ActionQueue queue = new ActionQueue();

	/** Takes the oldest queued update, or null when none is left. */
	static final ComponentUpdate obtainResampler(byte check) {
		return (ComponentUpdate) queue.removeFirst(0);
	}
}

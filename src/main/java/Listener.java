/**
 * Something told when the client's state changes (RangeOperation.notifyListeners calls every
 * listener in ListenerRegistry.listeners).
 */
interface Listener {

	/** Called on each change; check is the value the caller passes. */
	void notify(int check);
}

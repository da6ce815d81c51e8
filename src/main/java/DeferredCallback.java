/** Work handed to CallbackQueue: run now, or later when a hold is released. */
interface DeferredCallback {
	/** queued is true when the callback runs after a hold rather than at once. */
	void invoke(boolean queued);
}

/** A DeferredCallback waiting in CallbackQueue. */
final class CallbackNode extends LinkedNode {
	DeferredCallback callback;
	CallbackNode() {
	}
}

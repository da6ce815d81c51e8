/** Static state shared by the code that names RequestHolder. */
final class RequestHolder {
	static PendingRequest[] pendingRequests;
}

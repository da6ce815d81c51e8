/** A request for a view registered under a key (za.addRequest). */
final class QueuedNode extends LinkedNode {
	/** Incoming packet descriptors named here by WorkerState (opcode and size not in the first commit). */
	static BitBuffer bitBuffer;
	static BitBuffer altBitBuffer;

	int requestId;
	int viewId;
}

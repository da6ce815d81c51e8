/**
 * A request the client queues for the game loop (type, id and its values), taken in order from
 * RequestNode.pending. Created by Effect.createRequest.
 */
final class RequestNode extends Effect {

	/** Requests submitted and not yet taken. */
	static final LinkedQueue pending = new LinkedQueue();

	final int id;
	final int type;
	int argument;
	int value;
	int firstValue;
	int secondValue;
	int width;
	/** Text of a text request (type 2, AlignMode.queueTextUpdate). */
	String text;

	RequestNode(int id, int type) {
		this.id = id;
		this.type = type;
	}

	/** Adds this request to the pending queue; check is ignored. */
	final void submit(int check) {
		pending.insertLast(this, (byte) 0);
	}
}

/** Queues a finished outgoing packet; the work is done by RenderState2.finishPendingTask. */
final class PacketSender {
	static final void finishPendingTask(OutgoingEntry frame, int check) {
		RenderState2.finishPendingTask(frame, check);
	}
}

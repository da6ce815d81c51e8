/** The moving screen texts (QueuedLabel) SearchDrawState.queueLabel adds, in the order added. */
final class LabelRegistry {
	static LinkedQueue queue = new LinkedQueue();
}

/** Source of fresh ids (ClientRefImpl.nextIdCounter). */
final class IdCounter {
	static int next;
}

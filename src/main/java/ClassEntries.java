/** The objects drawn in depth order when the buckets are not used, kept sorted by depth. */
final class ClassEntries {
	static LinkedQueue entries = new LinkedQueue();
}

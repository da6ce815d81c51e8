/** The grouped rows of the context menu (EntityGroup nodes). */
final class GroupRegistry {
	static LinkedQueue queue = new LinkedQueue();
}

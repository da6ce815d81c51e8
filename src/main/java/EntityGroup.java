/** A row of the context menu that stands for a group of entries (opened as a sub-menu). */
final class EntityGroup extends Effect {
	/** The entries of the group (EntityNode). */
	LinkedQueue queue = new LinkedQueue();
	/** Number of entries in the group. */
	int size;
}

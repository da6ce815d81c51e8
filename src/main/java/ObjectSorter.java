/** Keeps the depth-ordered object list sorted. */
final class ObjectSorter {

	private ObjectSorter() {
	}

	/** Links object into list before the first object that is deeper (larger offsetX). */
	static final void insertObject(RenderObject object, LinkedQueue list) {
		object.unlink(true);
		Effect sentinel = list.sentinel;
		Effect at = sentinel.next;
		while (at != sentinel && !(at instanceof RenderObject && ((RenderObject) at).offsetX > object.offsetX)) {
			at = at.next;
		}
		object.previous = at.previous;
		object.next = at;
		object.previous.next = object;
		at.previous = object;
	}
}

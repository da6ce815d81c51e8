/** The component a drag would drop on. */
final class DragTarget {
	static LocType component;
}

/** The component being dragged. */
final class DragSource {
	static LocType component;
}

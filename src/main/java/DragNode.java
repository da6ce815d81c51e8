/**
 * Whether the pressed interface component has moved past its drag dead zone and is being dragged.
 */
final class DragNode {
	static boolean dragging;
}

/**
 * Screen x of the container a dragged interface component is kept inside.
 */
final class DragBounds {
	static int originX;
}

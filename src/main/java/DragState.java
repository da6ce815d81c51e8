/**
 * The container of the interface component being dragged, and the current drag target.
 */
final class DragState {
	static LocType container;
	static LocType target;
	static int pendingCount;
}

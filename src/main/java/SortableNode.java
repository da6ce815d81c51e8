/** An item ordered by its sort key (ToolkitState.sortByKey sorts larger keys first). */
class SortableNode {
	int sortKey;
}

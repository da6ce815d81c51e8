/** A map marker of the loaded scene: its type and its tile within the scene. */
class MarkerNode extends LinkedNode {
	int typeId;
	int localX;
	int localY;

	MarkerNode() {
	}
}

/** An object shown on the world map: its id and its position on the map. */
final class ObjectNode extends LinkedNode {
	int objectId;
	int sceneX;
	int sceneY;

	ObjectNode(int objectId, int sceneX, int sceneY) {
		this.objectId = objectId;
		this.sceneX = sceneX;
		this.sceneY = sceneY;
	}
}

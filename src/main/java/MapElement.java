/** An element shown on the world map: its definition id, world position, screen position and whether the pointer is over it. */
class MapElement extends Effect {
	int elementId;
	int worldX;
	int worldY;
	int screenX;
	int screenY;
	boolean hovered;

	MapElement(int elementId, int worldX, int worldY) {
		this.elementId = elementId;
		this.worldX = worldX;
		this.worldY = worldY;
	}
}

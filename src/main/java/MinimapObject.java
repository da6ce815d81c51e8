/** A map icon placed on the world map: the map element id and its tile position and projected screen position. */
class MinimapObject extends LinkedNode {
	int id;
	int x;
	int y;
	int screenX;
	int screenY;

	MinimapObject(int id) {
		this.id = id;
	}
}

/**
 * A placed sound source or spawn waiting in the scene: its tile, the id it is linked to (-1 for
 * none), a counter, and the location change it carries.
 */
class PendingEntry extends LinkedNode {
	int tileX;
	int tileY;
	int linkedId = -1;
	int counter;
	/** A location change (GlobalFlags.setObject): the plane and wall/decoration/object layer of the tile, and the new location (id -1 removes it), its shape type and rotation. */
	int plane;
	int layer;
	int id = -1;
	int type;
	int rotation;

	PendingEntry() {
	}
}

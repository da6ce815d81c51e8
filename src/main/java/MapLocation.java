/** One decoded tile of an upper world map level: its position in the 64-tile square, colour (underlay id until the colour pass), overlay type, shape rotation and the objects on it. */
class MapLocation extends Effect {
	int localX;
	int localY;
	/** Underlay id while decoding, then the ARGB colour (0 for none). */
	int count;
	/** Overlay shape (low byte) and rotation. */
	short type;
	byte rotation;
	/** Object ids on the tile and their adjacency bytes, or null. */
	short[] ids;
	byte[] types;

	MapLocation(int localX, int localY, int underlay, int type, int rotation, short[] ids, byte[] types) {
		this.localX = localX;
		this.localY = localY;
		this.count = underlay;
		this.type = (short) type;
		this.rotation = (byte) rotation;
		this.ids = ids;
		this.types = types;
	}
}

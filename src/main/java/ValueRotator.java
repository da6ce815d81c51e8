/** Rotates a coordinate in a 4096 unit square (ByteArrayNode.rotateValue does the work), and the world map's object markers. */
final class ValueRotator {
	/** Object markers shown on the world map (ObjectMarker nodes); null when there are none. */
	static ActionQueue markerList;

	static final int rotateValue(int check, int rotation, int y, int x) {
		return ByteArrayNode.rotateValue(check, rotation, y, x);
	}
}

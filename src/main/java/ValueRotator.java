/** The world map's object markers. */
final class ValueRotator {
	/** Object markers shown on the world map (ObjectMarker nodes); null when there are none. */
	static ActionQueue markerList;
}

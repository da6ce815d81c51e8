/** y step of a wall decoration away from its wall, by wall orientation (west, north, east, south). */
final class OffsetTables {
	static int[] sinLookup = { 0, -1, 0, 1 };
}

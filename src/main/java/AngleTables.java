/** x step of a wall decoration away from its wall, by wall orientation (west, north, east, south). */
final class AngleTables {
	static int[] cosTable = { 1, 0, -1, 0 };
}

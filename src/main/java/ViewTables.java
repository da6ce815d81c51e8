/** View radius in tiles by scene size index, used when the fog setting is 1. */
final class ViewTables {
	static int[] sideTable = { 25, 30, 35, 40 };
}

/** Weight bits of the neighbours that claimed each of a tile's 13 points while blending. */
final class WeightTables {
	static int[] weights = new int[13];
}

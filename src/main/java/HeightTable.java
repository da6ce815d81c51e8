/** Static state shared by the code that names HeightTable. */
final class HeightTable {
	static int[] values;
}

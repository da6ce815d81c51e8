/** Static state shared by the code that names ShapeTables. */
final class ShapeTables {
	static int[] primaryTable;
}

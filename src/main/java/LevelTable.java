/** Static state shared by the code that names LevelTable. */
final class LevelTable {
	static int[] values;
}

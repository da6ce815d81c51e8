/** Static state shared by the code that names TileMarks. */
final class TileMarks {
	static int[][] marks;
}

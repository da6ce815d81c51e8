/** Static state shared by the code that names ChunkGrid. */
final class ChunkGrid {
	static int[][][] cells;
}

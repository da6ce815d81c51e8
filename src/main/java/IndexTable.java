/** The fifth table Renderbuffer publishes with the scene (beside HeightTable, WeightTable, LevelTable and OffsetTable). */
final class IndexTable {
	static int[] values;
}

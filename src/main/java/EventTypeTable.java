/** Static state shared by the code that names EventTypeTable. */
final class EventTypeTable {
	static Object activeTable;
	static int planeCount;
	static int tileShift;
}

/** A table of 100 slots and the count of slots in use. */
final class SlotTable {
	static Object[] entries = new Object[100];
	static int size;

	private SlotTable() {
	}
}

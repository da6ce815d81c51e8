/** A table of values read by DefinitionLoader.loadNamedArray: per entry an int and an unsigned short; size counts the entries in use. */
final class ValueTable {
	int size;
	int[] values;
	int[] shortValues;

	ValueTable(int size) {
		this.size = size;
		values = new int[size];
		shortValues = new int[size];
	}
}

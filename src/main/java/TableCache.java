/**
 * Frees the loader's scratch tables between the steps of a long load.
 */
final class TableCache {
	/** The same as ParameterFilter.clearTables. */
	static final void clearTables(int check) {
		ParameterFilter.clearTables(check);
	}
}

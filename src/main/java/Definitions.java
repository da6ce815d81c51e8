/** The name-searchable entries (NameSearch.searchNames); empty until the loader sets them. */
final class Definitions {
	static NamedEntryTable entries = new NamedEntryTable();
}

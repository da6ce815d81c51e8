import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/** Searching the named entries by part of their name (NameSearch.searchNames). */
public class NameSearchTest {
	static NamedEntry entry(String name, boolean searchable) {
		NamedEntry entry = new NamedEntry() {
			@Override
			String describe(byte check) {
				return name;
			}
		};
		entry.searchable = searchable;
		return entry;
	}

	@After
	public void empty() {
		Definitions.entries = new NamedEntryTable();
	}

	@Test
	public void findsSearchableEntriesOfEitherRangeSortedByName() {
		Definitions.entries.set(new NamedEntry[] { entry("Swordfish", true), entry("Shield", true), entry("Bronze SWORD", true), entry("Sword", false) },
				new NamedEntry[] { entry("Blue sword", true), entry("Ash sword", true) });
		NameSearch.searchNames(100, false, "sWord");
		assertEquals(2, SearchResults.resultCount);
		assertArrayEquals(new short[] { 2, 0 }, java.util.Arrays.copyOf(LinkedCache.results, 2)); // by name
		assertEquals(0, ClientState.selectedResult);
		NameSearch.searchNames(100, true, "sword");
		assertEquals(2, SearchResults.resultCount);
		// ids from 32768 are kept as shorts
		assertArrayEquals(new short[] { (short) 32769, (short) 32768 }, java.util.Arrays.copyOf(LinkedCache.results, 2));
	}

	@Test
	public void moreThanFiftyMatchesGiveNoResults() {
		NamedEntry[] many = new NamedEntry[51];
		for (int i = 0; i < many.length; i++) {
			many[i] = entry("Rune " + i, true);
		}
		Definitions.entries.set(many, new NamedEntry[0]);
		NameSearch.searchNames(100, false, "rune 4");
		assertEquals(11, SearchResults.resultCount); // 4 and 40 to 49, more than the 16 first made room for
		NameSearch.searchNames(100, false, "");
		assertEquals(-1, SearchResults.resultCount);
		assertNull(LinkedCache.results);
	}
}

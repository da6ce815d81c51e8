import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

/**
 * Searching the message templates by part of their text (NameSearch.searchNames over
 * TerrainBuilder.archiveEntryLoader: the templates of group 1 of its first archive, ids from 0,
 * and of its second, ids from 32768).
 */
public class NameSearchTest {
	/** A template file: opcode 1 its text, opcode 4 when it is left out of searches. */
	static byte[] template(String text, boolean searchable) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(1);
		out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
		out.write(0);
		if (!searchable) {
			out.write(4);
		}
		out.write(0);
		return out.toByteArray();
	}

	static void templates(byte[][] base, byte[]... extended) {
		TerrainBuilder.archiveEntryLoader = new ArchiveEntryLoader(0, new TestArchive().group(1, base).open(),
				new TestArchive().group(1, extended).open(), null);
	}

	@After
	public void empty() {
		TerrainBuilder.archiveEntryLoader = null;
	}

	@Test
	public void findsSearchableTemplatesOfEitherRangeSortedByText() {
		templates(new byte[][] { template("Swordfish", true), template("Shield", true), template("Bronze SWORD", true), template("Sword", false) },
				template("Blue sword", true), template("Ash <sword", true));
		NameSearch.searchNames(100, false, "sWord");
		assertEquals(2, SearchResults.resultCount);
		assertArrayEquals(new short[] { 2, 0 }, java.util.Arrays.copyOf(LinkedCache.results, 2)); // by text
		assertEquals(0, ClientState.selectedResult);
		NameSearch.searchNames(100, true, "sword");
		assertEquals(2, SearchResults.resultCount);
		// ids from 32768 are kept as shorts; a template's value slots show as "..."
		assertArrayEquals(new short[] { (short) 32769, (short) 32768 }, java.util.Arrays.copyOf(LinkedCache.results, 2));
		assertEquals("Ash ...sword", TerrainBuilder.archiveEntryLoader.loadEntry(32769, 1).describe((byte) -115));
	}

	@Test
	public void moreThanFiftyMatchesGiveNoResults() {
		byte[][] many = new byte[51][];
		for (int i = 0; i < many.length; i++) {
			many[i] = template("Rune " + i, true);
		}
		templates(many);
		NameSearch.searchNames(100, false, "rune 4");
		assertEquals(11, SearchResults.resultCount); // 4 and 40 to 49, more than the 16 first made room for
		NameSearch.searchNames(100, false, "");
		assertEquals(-1, SearchResults.resultCount);
		assertNull(LinkedCache.results);
	}
}

/*
 * Builds index files byte for byte with CacheFiles and checks how ArchiveIndex decodes them. Group
 * and file tables come out spread over slots indexed by id. The constructor throws on a CRC
 * mismatch, on a whirlpool digest that differs or has 32 bytes, and on protocol 7.
 */
import static org.junit.Assert.*;

import java.math.BigInteger;
import org.junit.Test;

/** Decoding an archive index, with its CRC and whirlpool checks. */
public class ArchiveIndexTest {
	@Test
	public void decodesIndex() throws Exception {
		// groups 0, 2 and 5: one file; files 0..2 (ids dropped); files 1 and 4
		byte[] file = CacheFiles.index(6, 77, new int[] { 0, 2, 5 }, new int[] { 11, 22, 33 }, new int[] { 1, 2, 0x12345 },
				new int[] { 101, 102, 103 }, new int[][] { { 0 }, { 0, 1, 2 }, { 1, 4 } },
				new int[][] { { 7 }, { 8, 9, 10 }, { 12, 13 } });
		ArchiveIndex index = new ArchiveIndex(file, CacheFiles.crc(file), null);
		assertEquals(77, index.format);
		assertEquals(3, index.groupCount);
		// Slots run to the highest group id plus one (ids 0, 2 and 5 give 6); an empty slot holds
		// -1 as its name hash and 0 elsewhere.
		assertEquals(6, index.groupSlots);
		assertArrayEquals(new int[] { 0, 2, 5 }, index.groupIds);
		assertArrayEquals(new int[] { 11, -1, 22, -1, -1, 33 }, index.groupNameHashes);
		assertArrayEquals(new int[] { 1, 0, 2, 0, 0, 0x12345 }, index.groupVersions);
		assertArrayEquals(new int[] { 101, 0, 102, 0, 0, 103 }, index.groupChecksums);
		assertArrayEquals(new int[] { 1, 0, 3, 0, 0, 2 }, index.fileCounts);
		// Group 5's files 1 and 4 take 5 slots, while group 2's files 0 to 2 take 3.
		assertArrayEquals(new int[] { 1, 0, 3, 0, 0, 5 }, index.fileSlots);
		// Group 2's ids 0, 1 and 2 run without gaps and come back null here, while group 5's ids 1
		// and 4 are kept.
		assertNull(index.fileIds[2]);
		assertArrayEquals(new int[] { 1, 4 }, index.fileIds[5]);
		// Each file id slot of group 5 holds that file's name hash (12 at id 1, 13 at id 4) and -1
		// between them.
		assertArrayEquals(new int[] { -1, 12, -1, -1, 13 }, index.fileIndexMaps[5]);
		assertNull(index.groupSignatures);
		assertEquals(CacheFiles.crc(file), index.revision);
	}

	@Test
	public void checksCrcWhirlpoolAndProtocol() throws Exception {
		byte[] file = CacheFiles.index(5, 0, new int[] { 3 }, null, new int[] { 1 }, new int[] { 2 }, new int[][] { { 0 } }, null);
		int crc = CacheFiles.crc(file);
		byte[] whirlpool = TextureHelper.computeDigest(0, -1, file.length, file);
		// Protocol 5 writes no format int, so format reads as 0.
		assertEquals(0, new ArchiveIndex(file, crc, whirlpool).format); // protocol 5 has no format
		assertRejected(file, crc + 1, null);
		byte[] wrong = whirlpool.clone();
		// Flipping one bit in the last byte of the 64-byte digest is enough to fail.
		wrong[63] ^= 1;
		assertRejected(file, crc, wrong);
		assertRejected(file, crc, new byte[32]);
		byte[] protocol7 = CacheFiles.index(7, 0, new int[] { 3 }, null, new int[] { 1 }, new int[] { 2 }, new int[][] { { 0 } }, null);
		assertRejected(protocol7, CacheFiles.crc(protocol7), null);
	}

	@Test
	public void whirlpoolDigestMatchesReferenceValues() {
		assertEquals("19fa61d75522a4669b44e39c1d2e1726c530232130d407f89afee0964997f7a73e83be698b288febcf88e3e03c4f0757ea8964e59b63d93708b138cc42a66eb3",
				hex(TextureHelper.computeDigest(0, -1, 0, new byte[0])));
		assertEquals("4e2448a4c6f486bb16b6562c73b4020bf3043e3a731bce721ae1b303d97e6d4c7181eebdb6c57e277d0e34957114cbd6c797fc9d95d8b582d225292076d4eef5",
				hex(TextureHelper.computeDigest(0, -1, 3, "abc".getBytes())));
	}

	/**
	 * The format pads to 128 digits because BigInteger drops leading zero bytes; signum 1 keeps
	 * the value positive.
	 */
	private static String hex(byte[] digest) {
		return String.format("%0128x", new BigInteger(1, digest));
	}

	private static void assertRejected(byte[] file, int crc, byte[] whirlpool) {
		try {
			new ArchiveIndex(file, crc, whirlpool);
			fail();
		} catch (RuntimeException expected) {
		}
	}
}

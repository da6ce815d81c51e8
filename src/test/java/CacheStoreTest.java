import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Random;
import org.junit.Test;

/** The disk store: groups kept in 520-byte sectors of main_file_cache.dat2, found through main_file_cache.idxN. */
public class CacheStoreTest {
	private static CachedRandomFile open(File file, int cache) throws IOException {
		return new CachedRandomFile(new ClipBounds(file, "rw", -1L), cache, 0);
	}

	private static byte[] bytes(int length, int seed) {
		byte[] data = new byte[length];
		new Random(seed).nextBytes(data);
		return data;
	}

	@Test
	public void storesAndReadsGroupsBack() throws IOException {
		File dir = Files.createTempDirectory("store").toFile();
		File datFile = new File(dir, "main_file_cache.dat2");
		File idxFile = new File(dir, "main_file_cache.idx2");
		SceneUtil2 store = new SceneUtil2(2, open(datFile, 5200), open(idxFile, 6000), 1000000);
		byte[] big = bytes(1300, 1), far = bytes(600, 2), shorter = bytes(700, 3);
		assertTrue(store.write(3, big, big.length, 0));
		assertTrue(store.write(70000, far, far.length, 0)); // ids above 65535 take 4 bytes
		assertTrue(store.write(3, shorter, shorter.length, 0)); // rewritten in its own sectors
		assertArrayEquals(shorter, store.read(3, 0));
		assertArrayEquals(far, store.read(70000, 0));

		// On disk as the format says: index entry 3 = size 700, first sector 1; sector 1 = group
		// 3, part 0, next sector 2, archive 2, then the data.
		byte[] idx = Files.readAllBytes(idxFile.toPath());
		assertArrayEquals(new byte[] { 0, 2, (byte) 188, 0, 0, 1 }, java.util.Arrays.copyOfRange(idx, 18, 24));
		try (RandomAccessFile dat = new RandomAccessFile(datFile, "r")) {
			byte[] head = new byte[9];
			dat.seek(520);
			dat.readFully(head);
			assertArrayEquals(new byte[] { 0, 3, 0, 0, 0, 0, 2, 2, shorter[0] }, head);
		}
		// and read back by a store opened afresh on the same files
		SceneUtil2 reopened = new SceneUtil2(2, open(datFile, 5200), open(idxFile, 6000), 1000000);
		assertArrayEquals(shorter, reopened.read(3, 0));
		assertArrayEquals(far, reopened.read(70000, 0));
	}

	@Test
	public void refusesMissingForeignAndOversizedGroups() throws IOException {
		File dir = Files.createTempDirectory("store").toFile();
		CachedRandomFile dat = open(new File(dir, "main_file_cache.dat2"), 5200);
		CachedRandomFile idx = open(new File(dir, "main_file_cache.idx0"), 6000);
		SceneUtil2 store = new SceneUtil2(0, dat, idx, 1000);
		byte[] data = bytes(900, 4);
		assertTrue(store.write(5, data, data.length, 0));
		assertNull(store.read(4, 0)); // no index entry
		assertNull(store.read(9, 0)); // past the index file
		// the same index read as another archive's: the sectors name archive 0
		assertNull(new SceneUtil2(1, dat, idx, 1000).read(5, 0));
		// a size over the limit is refused on reading and on writing
		assertNull(new SceneUtil2(0, dat, idx, 800).read(5, 0));
		try {
			store.write(6, new byte[1001], 1001, 0);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		// a chain whose sector names another group is broken
		SceneUtil2 other = new SceneUtil2(0, dat, open(new File(dir, "main_file_cache.idx9"), 6000), 1000);
		assertTrue(other.write(6, data, 100, 0));
		idx.seek(30, (byte) 0);
		idx.write(-1, 0, new byte[] { 0, 0, 100, 0, 0, 3 }, 6); // group 5's entry says sector 3 (group 6's)
		assertNull(store.read(5, 0));
	}
}

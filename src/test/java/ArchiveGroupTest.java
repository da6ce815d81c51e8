import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;

/** Groups of an archive read from the disk store (GroupCache over CachedArchive): unpacking and checks. */
public class ArchiveGroupTest {
	private static final byte[] TEXT = "a gzip group of one file, a gzip group of one file".getBytes(StandardCharsets.UTF_8);
	private static final byte[] FIRST = "first file of the bzip2 group".getBytes(StandardCharsets.UTF_8);
	private static final byte[] SECOND = "second".getBytes(StandardCharsets.UTF_8);

	private final ResourceLoader loader = new ResourceLoader();
	private byte[] index;

	/**
	 * Archive 0 on disk: group 0 gzip, group 1 bzip2 with files 0 and 1, group 2 whose bytes do
	 * not match the index CRC, group 3 whose version trailer does not match the index, group 4
	 * marked gzip without a gzip header.
	 */
	private GroupCache openArchive(int expectedFormat) throws IOException {
		File dir = Files.createTempDirectory("archive").toFile();
		byte[] gzip = CacheFiles.container(CacheFiles.GZIP, TEXT);
		byte[] bzip2 = CacheFiles.container(CacheFiles.BZIP2, CacheFiles.group(FIRST, SECOND));
		byte[] plain = CacheFiles.container(CacheFiles.NONE, SECOND);
		byte[] notGzip = { 2, 0, 0, 0, 6, 0, 0, 0, 4, 'n', 'o', 't', 'g', 'z', '!' };
		index = CacheFiles.index(6, 3, new int[] { 0, 1, 2, 3, 4 }, null, new int[] { 5, 6, 7, 8, 1 },
				new int[] { CacheFiles.crc(gzip), CacheFiles.crc(bzip2), CacheFiles.crc(plain) + 1, CacheFiles.crc(plain), CacheFiles.crc(notGzip) },
				new int[][] { { 0 }, { 0, 1 }, { 0 }, { 0 }, { 0 } }, null);
		CacheFiles.writeRaw(dir, 255, 0, index);
		CacheFiles.writeRaw(dir, 0, 0, CacheFiles.withVersion(gzip, 5));
		CacheFiles.writeRaw(dir, 0, 1, CacheFiles.withVersion(bzip2, 6));
		CacheFiles.writeRaw(dir, 0, 2, CacheFiles.withVersion(plain, 7));
		CacheFiles.writeRaw(dir, 0, 3, CacheFiles.withVersion(plain, 9));
		CacheFiles.writeRaw(dir, 0, 4, CacheFiles.withVersion(notGzip, 1));
		return TestArchive.open(dir, 0, index, loader, expectedFormat);
	}

	/** Asks for the file until it is there (the disk worker reads in the background), 2 s at most. */
	static byte[] poll(GroupCache archive, int group, int file) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			byte[] data = archive.getFileData(group, -23360, file);
			if (data != null) {
				return data;
			}
			Thread.sleep(5);
		}
		return null;
	}

	@Test
	public void unpacksGzipAndBzip2Groups() throws Exception {
		GroupCache archive = openArchive(3);
		assertArrayEquals(TEXT, poll(archive, 0, 0));
		assertArrayEquals(FIRST, poll(archive, 1, 0));
		assertArrayEquals(SECOND, poll(archive, 1, 1));
		assertEquals(CacheFiles.crc(index), archive.getRevision((byte) 98));
		assertEquals(0, loader.getPendingCount(-9692)); // nothing was asked of the server
		try {
			poll(archive, 4, 0);
			fail();
		} catch (RuntimeException expected) {
			// the group passed its checks, but it does not unpack
		}
	}

	@Test
	public void rejectsGroupsThatFailTheirChecks() throws Exception {
		GroupCache archive = openArchive(3);
		// a wrong CRC or version on disk gives no data; the group is asked of the server instead
		for (int i = 0; i < 20; i++) {
			assertNull(archive.getFileData(2, -23360, 0));
			assertNull(archive.getFileData(3, -23360, 0));
			Thread.sleep(5);
		}
		assertEquals(2, loader.getPendingCount(-9692));
		// a disk index of another format than the expected one is asked of the server too
		GroupCache wrongFormat = openArchive(4);
		for (int i = 0; i < 20; i++) {
			assertNull(wrongFormat.getFileData(0, -23360, 0));
			Thread.sleep(5);
		}
		assertEquals(-1, wrongFormat.getGroupCount(-125));
		assertEquals(3, loader.getPendingCount(-9692));
	}
}

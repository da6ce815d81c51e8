import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import server.Server;

/** The start of the cache (GameCaches.openCaches) and groups fetched from the update server. */
public class UpdateServerTest {
	private static final byte[] TEXT = "a group only the server has".getBytes(StandardCharsets.UTF_8);
	private static final byte[] LARGE = new byte[1200];
	static {
		new java.util.Random(6).nextBytes(LARGE);
	}
	private final String host = ServerSettings.serverAddress;
	private final int port = ServerSettings.serverPort;

	@After
	public void restoreSettings() {
		ServerSettings.serverAddress = host;
		ServerSettings.serverPort = port;
	}

	/**
	 * A cache whose archive 0 has group 4 (gzip), group 5, whose bytes do not match its CRC, and
	 * group 6 (plain, 1200 bytes: three blocks of an answer).
	 */
	private static File cache() throws IOException {
		File dir = Files.createTempDirectory("cache").toFile();
		byte[] group = CacheFiles.container(CacheFiles.GZIP, TEXT);
		byte[] large = CacheFiles.container(CacheFiles.NONE, LARGE);
		byte[] index = CacheFiles.index(6, 3, new int[] { 4, 5, 6 }, null, new int[] { 3, 3, 3 },
				new int[] { CacheFiles.crc(group), CacheFiles.crc(group) + 1, CacheFiles.crc(large) }, new int[][] { { 0 }, { 0 }, { 0 } }, null);
		CacheFiles.writeRaw(dir, 255, 0, index);
		CacheFiles.writeRaw(dir, 0, 4, CacheFiles.withVersion(group, 3));
		CacheFiles.writeRaw(dir, 0, 5, CacheFiles.withVersion(group, 3));
		CacheFiles.writeRaw(dir, 0, 6, CacheFiles.withVersion(large, 3));
		return dir;
	}

	/** Runs cycles (GameCaches.processUpdates) until the file is there, 5 s at most. */
	private static byte[] poll(GroupCache archive, int group, int file) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			GameCaches.processUpdates();
			byte[] data = archive.getFileData(group, -23360, file);
			if (data != null) {
				return data;
			}
			Thread.sleep(5);
		}
		return null;
	}

	/** What the disk store of dir holds as group of archive, read by a store opened afresh. */
	private static byte[] stored(File dir, int archive, int group) throws IOException {
		return new SceneUtil2(archive, TestArchive.file(dir, "main_file_cache.dat2"), TestArchive.file(dir, "main_file_cache.idx" + archive), 1000000)
				.read(group, 0);
	}

	/** Opens the caches of dir as the start does (the platform of the shell, the server's address). */
	private static void open(File dir, int port) {
		NetHelper.platform = new PlatformInfo(dir, true);
		ServerSettings.serverAddress = "127.0.0.1";
		ServerSettings.serverPort = port;
		assertTrue(GameCaches.openCaches(dir));
	}

	/**
	 * An empty cache against a server whose groups are in archives 10 (gzip index; a gzip group, a
	 * bzip2 group of two files) and 13 (bzip2 index with each group's Whirlpool digest; a group of
	 * three 512-byte blocks): the cache tick alone fetches and stores every group, each decodes; a
	 * second start asks the server for nothing but its table of index checksums.
	 */
	@Test
	public void everyArchiveArrivesAndASecondStartDownloadsNothing() throws Exception {
		File served = Files.createTempDirectory("served").toFile();
		TestArchive ten = new TestArchive().group(1, TEXT).group(2, TEXT, LARGE);
		ten.compressed.put(1, CacheFiles.GZIP);
		ten.compressed.put(2, CacheFiles.BZIP2);
		ten.indexCompression = CacheFiles.GZIP;
		ten.write(served, 10);
		TestArchive thirteen = new TestArchive().group(0, LARGE).group(7, TEXT);
		thirteen.indexCompression = CacheFiles.BZIP2;
		thirteen.digests = true;
		thirteen.write(served, 13);
		File client = Files.createTempDirectory("client").toFile();
		int[][] groups = { { 10, 1 }, { 10, 2 }, { 13, 0 }, { 13, 7 } };
		try (Server server = Server.start(served, 0)) {
			open(client, server.getPort());
			assertNull(GameCaches.archives[0]);
			for (int[] group : groups) {
				for (int i = 0; i < 1000 && stored(client, group[0], group[1]) == null; i++) {
					GameCaches.processUpdates();
					Thread.sleep(5);
				}
				TestArchive archive = group[0] == 10 ? ten : thirteen;
				assertArrayEquals(CacheFiles.withVersion(archive.getFileData(group[1], (byte) 0), 0), stored(client, group[0], group[1]));
			}
			assertArrayEquals(LARGE, poll(ArchiveSlot10.archive10, 2, 1));
			assertArrayEquals(TEXT, poll(ArchiveSlot10.archive10, 2, 0));
			assertArrayEquals(LARGE, poll(ArchiveSlot13.archive13, 0, 0));

			NetHelper.platform.shutdown();
			int requests = ResourceLoader.enqueueCount;
			open(client, server.getPort());
			assertArrayEquals(TEXT, poll(ArchiveSlot10.archive10, 1, 0));
			assertArrayEquals(TEXT, poll(ArchiveSlot13.archive13, 7, 0));
			for (int i = 0; i < 100; i++) {
				GameCaches.processUpdates();
				Thread.sleep(5);
			}
			assertEquals(1, ResourceLoader.enqueueCount - requests);
		} finally {
			NetHelper.platform.shutdown();
			NetHelper.platform = null;
		}
	}

	/** A group whose bytes fail the CRC is dropped and asked again, never handed on or stored. */
	@Test
	public void aGroupFailingItsCrcIsAskedAgainAndNeverStored() throws Exception {
		File client = Files.createTempDirectory("client").toFile();
		try (Server server = Server.start(cache(), 0)) {
			open(client, server.getPort());
			for (int i = 0; i < 100; i++) {
				GameCaches.processUpdates();
				assertNull(ArchiveSlot0.archive0.getFileData(5, -23360, 0));
				Thread.sleep(5);
			}
			// after that drop the loader reconnects with an XOR key the server applies to its answers
			assertArrayEquals(LARGE, poll(ArchiveSlot0.archive0, 6, 0));
			assertNull(stored(client, 0, 5));
		} finally {
			NetHelper.platform.shutdown();
			NetHelper.platform = null;
		}
	}

	@Test
	public void sendsRequestsAndDropsAnswersNotAskedFor() throws Exception {
		try (ServerSocket listener = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
				java.net.Socket socket = new java.net.Socket("127.0.0.1", listener.getLocalPort());
				java.net.Socket peer = listener.accept()) {
			ResourceLoader loader = new ResourceLoader();
			ResourceRequest request = loader.enqueue(7, (byte) 2, true, 0, -117); // archive 0, group 7
			loader.connect(false, FontCacheBank.createStream(socket, (byte) 0, 5000), 1022);
			assertTrue(loader.process(false));
			byte[] sent = new byte[12];
			new java.io.DataInputStream(peer.getInputStream()).readFully(sent);
			// handshake 6 with 3, status 3 (not logged in), urgent request 1 for archive 0 group 7
			assertArrayEquals(new byte[] { 6, 0, 0, 3, 3, 0, 0, 0, 1, 0, 0, 7 }, sent);
			peer.getOutputStream().write(new byte[] { 0, 0, 8, 0, 0, 0, 0, 1 }); // group 8: never asked
			boolean connected = true;
			for (int i = 0; i < 400 && connected; i++) {
				Thread.sleep(5);
				connected = loader.process(false);
			}
			assertFalse(connected);
			assertEquals(-2, loader.status);
			assertTrue(request.discarded);
			assertEquals(1, loader.getPendingCount(-9692)); // kept, to be sent again on the next connection
		}
	}

	@Test
	public void worksFromDiskWithoutServer() throws Exception {
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		closed.close();
		long start = System.currentTimeMillis();
		open(cache(), closed.getLocalPort());
		assertTrue(System.currentTimeMillis() - start < 4000);
		assertArrayEquals(TEXT, poll(ArchiveSlot0.archive0, 4, 0));
		assertTrue(GameCaches.updateLoader.retryCount >= 1); // refused attempts, retried a second or more apart
		assertNull(ArchiveSlot1.archive1);
	}
}

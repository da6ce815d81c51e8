import static org.junit.Assert.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.Server;

/**
 * Part P: the news from the server stand-in (NewsLoader), the ping of the current world
 * (PingWorker with jagmisc's stand-in) and the progress the loading steps read of the "huffman"
 * and "details" groups (StatusChecker, StatusProbe).
 */
public class NewsAndStatusTest {
	static File dir;
	static Server server;
	/**
	 * Stays null when a platform was already set, so stopServer leaves that one running.
	 */
	static PlatformInfo platform;

	@BeforeClass
	public static void startServer() throws Exception {
		dir = Files.createTempDirectory("news").toFile();
		server = Server.start(dir, 0);
		ServerSettings.webPort = server.getPort();
		ValueStateSub18.serverInfo = new ServerInfo("127.0.0.1", 0, "");
		if (NetHelper.platform == null) { // as the shell sets it
			NetHelper.platform = platform = new PlatformInfo(dir, true);
		}
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
		// Clears the static news so entries from here do not carry over to later tests.
		NewsLoader.news = null;
		if (platform != null) {
			platform.shutdown();
			NetHelper.platform = null;
		}
	}

	/**
	 * Starts a load and polls up to 1000 times with 5 ms sleeps, about 5 s in all; the final
	 * assert fails the test if the load never finished.
	 */
	static NewsLoader fetch() throws InterruptedException {
		NewsLoader.start();
		for (int i = 0; i < 1000 && !NewsLoader.poll(); i++) {
			Thread.sleep(5);
		}
		assertTrue(NewsLoader.poll());
		return NewsLoader.news;
	}

	@Test
	public void newsComesFromTheServerInThreesOfLines() throws Exception {
		// Six lines make two entries of title, summary and link, so index 2 gives null.
		Files.write(new File(dir, "news.txt").toPath(), "Title one\nSummary one\nhttp://a/\nTitle two\nSummary two\nhttp://b/\n".getBytes(StandardCharsets.UTF_8));
		NewsLoader news = fetch();
		assertEquals("Title one", news.getEntry(0, (byte) 102).title);
		assertEquals("Summary one", news.getEntry(0, (byte) 102).summary);
		assertEquals("http://b/", news.getEntry(1, (byte) 102).link);
		assertNull(news.getEntry(2, (byte) 102));
		// two lines, short of a whole entry: the fetch ends without entries
		Files.write(new File(dir, "news.txt").toPath(), "Title one\nSummary one\n".getBytes(StandardCharsets.UTF_8));
		assertNull(fetch().getEntry(0, (byte) 102));
		// nothing listening: the fetch ends without entries
		int port = ServerSettings.webPort;
		// Binding port 0 picks a free port, and closing the socket leaves it unbound.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			ServerSettings.webPort = free.getLocalPort();
		}
		try {
			assertNull(fetch().getEntry(0, (byte) 102));
		} finally {
			ServerSettings.webPort = port;
		}
	}

	@Test
	public void pingsAreMeasuredOnTheWorkerUntilItStops() throws Exception {
		PingWorker worker = new PingWorker();
		PingRequest request = worker.requestPing(1000, "127.0.0.1");
		// The ping stays -1 until it is measured; this waits up to 400 × 5 ms, about 2 s.
		for (int i = 0; i < 400 && request.ping == -1; i++) {
			Thread.sleep(5);
		}
		assertTrue("ping " + request.ping, request.ping >= 0 && request.ping < 1000);
		try {
			worker.requestPing(1000, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		// After shutdown, a new request throws IllegalStateException.
		worker.shutdown(false);
		try {
			worker.requestPing(1000, "127.0.0.1");
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void loadingStepsSeeWhetherTheNamedGroupsAreIn() throws Exception {
		byte[] data = { 1, 2, 3 };
		// Progress is 100 only when the named group has data, and 0 when its data is null or the
		// name differs.
		assertEquals(100, new StatusChecker(TestArchive.named("huffman", data), "huffman").getProgress((byte) -102));
		assertEquals(0, new StatusChecker(TestArchive.named("huffman", null), "huffman").getProgress((byte) -102));
		assertEquals(0, new StatusChecker(TestArchive.named("other", data), "huffman").getProgress((byte) -102));
		assertEquals(100, new StatusProbe(TestArchive.named("details", data), "details").getProgress((byte) -102));
		StatusProbe missing = new StatusProbe(TestArchive.named("details", null), "details");
		assertEquals(0, missing.getProgress((byte) -102));
		// The same missing group gives 24 with argument 0 where -102 gives 0, so the byte argument
		// changes the result.
		assertEquals(24, missing.getProgress((byte) 0));
	}
}

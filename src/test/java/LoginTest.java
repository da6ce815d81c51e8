import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;
import server.Server;

/**
 * The login from the start (Main's --user, --password, --rsa-key) against the server stand-in: the
 * exchange (LoginTextureSource.runLoginStep), the region it sends built (state 11 to 10), the
 * local player made at the start tile and updated each game tick.
 */
public class LoginTest {
	static Server server;
	static ClientRefImpl client;
	/** The stand-in's cache directory. */
	static File served;

	/**
	 * A served cache holding what the loading and the login read (archives 0 to 34, empty but for
	 * the loading's huffman and details (a world map area far from the region), a floor definition
	 * and the map region 50_50, flat floor 1) and the account alice/secret; the stand-in started on
	 * it and the client started on an empty cache with the login's options.
	 */
	static void start(String password) throws Exception {
		start(password, archives());
	}

	/** The served cache's archives 0 to 34 as start writes them, for a test to add to. */
	static TestArchive[] archives() {
		TestArchive[] archives = new TestArchive[35];
		for (int id = 0; id <= 34; id++) {
			archives[id] = new TestArchive();
		}
		archives[2].put(1, 0, new byte[] { 1, 0x40, 0x60, (byte) 0x80, 0 }).put(4, 0, new byte[] { 0 });
		archives[5].named(0, "m50_50", RegionLoadTest.terrain()).named(1, "l50_50", new byte[] { 0 });
		archives[10].named(0, "huffman", new byte[1]).named(1, "details", GameFrameTest.mapArea("elsewhere", 0));
		return archives;
	}

	/** The same with these archives; the stand-in's other files go in served (made when null) first. */
	static void start(String password, TestArchive[] archives) throws Exception {
		if (served == null) {
			served = Files.createTempDirectory("served").toFile();
		}
		for (int id = 0; id <= 34; id++) {
			archives[id].write(served, id);
		}
		Files.write(new File(served, "accounts.txt").toPath(), List.of("alice secret"));
		server = Server.start(served, 0);
		File cache = Files.createTempDirectory("client").toFile();
		client = Main.fromArguments(new String[] { "--cache", cache.getPath(), "--port", "" + server.getPort(), "--toolkit", "0", "--user", "alice",
				"--password", password, "--rsa-key", new File(served, "login.pub").getPath() }).start();
	}

	@AfterClass
	public static void stop() throws Exception {
		client.stop();
		client.waitForStop();
		NetHelper.platform.shutdown();
		server.close();
		served = null;
	}

	@Test
	public void theStartLogsInBuildsTheRegionAndTheLocalPlayerIsUpdatedEachTick() throws Exception {
		start("secret");
		StartTest.waitFor(() -> ClientState.pendingCount == 10);
		assertEquals(2, NativeLibraries.displayOffset); // logged in
		assertEquals(1, Session.localPlayerIndex); // the stand-in's first slot
		Player local = LocalPlayerHolder.localPlayer;
		assertSame(local, PlayerList.players[1]);
		assertEquals(3222, local.pathX[0] + TileEntry.baseX);
		assertEquals(3222, local.pathY[0] + SceneOrigin.baseY);
		assertEquals((3222 / 8 - 6) * 8, TileEntry.baseX); // the scene around the start chunk
		assertEquals(-320, SpriteRegistry.sprites[0].tileHeights[3222 - TileEntry.baseX][3222 - SceneOrigin.baseY]);
		int updates = PlayerMoveDecoder.playerUpdateCount;
		StartTest.waitFor(() -> PlayerMoveDecoder.playerUpdateCount >= updates + 2);
		assertEquals("alice", local.name); // its look came with an update
		assertEquals(10, ClientState.pendingCount);
	}
}

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import server.Server;

/**
 * The definitions the game reads, in game: logged in from the start against the
 * stand-in, the local player wears an item (its appearance), takes a hit (hits.txt, the player
 * update's hit section) and a component of the root interface shows the item (items.txt).
 */
public class GameDefinitionsInGameTest {
	@After
	public void close() {
		new GameFrameTest().close();
	}

	/**
	 * GameFrameTest's cache and, in it, item 4 (icon model 0, worn by a man: model 2, y 0 to 40,
	 * below the kit's model 1, y -50 to 0), hit mark 3 (a magenta sprite, 5 of archive 8, shown
	 * 3000 cycles) and a sprite component 3 of interface 7 at (600, 300), 36 x 32. The player wears
	 * kit 0 and item 4; one tick in, it takes a hit of 12 of mark 3; component 3 shows item 4.
	 */
	@Test
	public void thePlayerWearsTheItemTakesTheHitAndAComponentShowsTheItemsIcon() throws Exception {
		TestArchive[] archives = GameFrameTest.gameArchives();
		archives[2].put(46, 3, ConfigLoaderTest.bytes(1, ConfigLoaderTest.s(5), 7, "%1", 8, ConfigLoaderTest.s(3000), 0));
		archives[3].put(7, 3, GameFrameTest.component(5, 0, 600, 300, 36, 32, 7 << 16, 0, 0xff, 0xff, 0xff, 0xff, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
		archives[7].group(2, ModelTest.legacyModel(0, 1, 2));
		byte[] magenta = new byte[36];
		java.util.Arrays.fill(magenta, (byte) 1);
		archives[8].group(5, RendererTest.spriteFile(6, 6, new int[] { 0, 0xff00ff }, new int[][] { { 0, 0, 6, 6 } }, new byte[][] { magenta }, new byte[][] { null }, false));
		archives[19].put(0, 4, ConfigLoaderTest.bytes(1, ConfigLoaderTest.s(0), 4, ConfigLoaderTest.s(1000), 20, 1, ConfigLoaderTest.s(2), 0));
		File served = Files.createTempDirectory("served").toFile();
		GameFrameTest.writeGameCache(served, archives);
		Files.write(new File(served, "appearance.txt").toPath(), List.of("0 0 0 0 0 256 32772 0 0 0 0 0 0 0 0 0 0 0"));
		Files.write(new File(served, "hits.txt").toPath(), List.of("1 3 12"));
		Files.write(new File(served, "items.txt").toPath(), List.of("7 3 4 1"));
		Server server = Server.start(served, 0);
		File cache = Files.createTempDirectory("client").toFile();
		ClientRefImpl client = Main.fromArguments(new String[] { "--cache", cache.getPath(), "--port", "" + server.getPort(), "--toolkit", "0", "--window-mode", "1",
				"--user", "alice", "--password", "secret", "--rsa-key", new File(served, "login.pub").getPath() }).start();
		try {
			StartTest.waitFor(() -> ClientState.pendingCount == 10 && PoolHolder.poolIndex == 7 && LocalPlayerHolder.localPlayer != null);
			Player self = LocalPlayerHolder.localPlayer;
			StartTest.waitFor(() -> self.iconIds[0] == 3 && self.appearance != null && WeightedNoiseRenderer.getCachedEntry(5025, 7 << 16 | 3).itemId == 4);
			assertEquals(12, self.textArgs1[0]);
			// The body from the player's appearance as the frame builds it (the models it draws are
			// cleared after each draw): the kit's model and the worn item's below it.
			StartTest.waitFor(() -> {
				synchronized (client) {
					AbstractModelRenderer body = self.appearance.buildModelB((byte) 113, FontCacheBank.modelCache, 0, null, null, -1, -1, null, DisplayList.renderContext, GraphicsState.cache,
							DefinitionStore.npcDefinitions, null, -1, ProviderRegistry.definitions, true, 0, DefinitionCache2.varBitManager, ProviderRegistry.kits, -1, 0, 0);
					return body != null && body.fa() == -50 && body.EA() == 40;
				}
			});
			// The hit mark's sprite over the player in the view, the item's icon in its component
			// (made the frame after it was asked for).
			StartTest.waitFor(() -> {
				synchronized (client) {
					SoftwareRenderContext context = (SoftwareRenderContext) DisplayList.renderContext;
					boolean mark = false, icon = false;
					for (int y = 0; y < 334; y++) {
						for (int x = 0; x < 512; x++) {
							mark |= (context.pixels[y * context.bufferWidth + x] & 0xffffff) == 0xff00ff;
						}
					}
					for (int y = 300; y < 332; y++) {
						for (int x = 600; x < 636; x++) {
							icon |= (context.pixels[y * context.bufferWidth + x] & 0xffffff) != 0;
						}
					}
					return mark && icon;
				}
			});
		} finally {
			client.stop();
			client.waitForStop();
			NetHelper.platform.shutdown();
			server.close();
		}
	}
}

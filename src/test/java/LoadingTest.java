import static org.junit.Assert.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.IntStream;

import org.junit.Test;
import server.Server;

/**
 * The loading sequence (LoadProgress.getProgress) as the start runs it: the caches opened
 * (GameCaches.openCaches, as startUp does), then each tick the cache cycle and
 * TimeSource.updateProgress(1), against the stand-in serving the archives the loading steps read.
 */
public class LoadingTest {
	/** A one-frame sprite of width x height in one colour. */
	private static byte[] sprite(int width, int height, int colour) {
		byte[] indices = new byte[width * height];
		Arrays.fill(indices, (byte) 1);
		return RendererTest.spriteFile(width, height, new int[] { 0, colour }, new int[][] { { 0, 0, width, height } }, new byte[][] { indices }, new byte[][] { null }, false);
	}

	/**
	 * A cache on disk that lacks one group of the config archive, the server down at first: the
	 * screen shows each stage in turn, waits at the loading steps (stage 8, 5 to 98%) until the
	 * server is up and the group is read, then goes on to the last stage, which ends the loading.
	 * The screen drew the cache's background, logo, bar sprite and font.
	 */
	@Test
	public void theScreenShowsEachStageInTurnAndEndsOnceEveryStepIsDone() throws Exception {
		Map<Integer, TestArchive> archives = new TreeMap<>();
		for (int id : new int[] { 0, 1, 3, 4, 7, 9, 14, 16, 17, 18, 20, 21, 24, 25, 26 }) {
			archives.put(id, new TestArchive());
		}
		TestArchive config = new TestArchive();
		for (int group = 0; group < 30; group++) {
			config.put(group, 0, new byte[600]);
		}
		archives.put(2, config);
		// The loading screen's art (sprites) and font: glyphs (sprites) and metrics of id 5.
		byte[][] glyphs = new byte[256][];
		int[][] boxes = new int[256][];
		for (int c = 0; c < 256; c++) {
			glyphs[c] = new byte[] { 1, 1, 1, 1 };
			boxes[c] = new int[] { 0, 0, 2, 2 };
		}
		archives.put(8, new TestArchive().named(1, "logo", sprite(8, 4, 0xff0000)).named(2, "loading_background", sprite(40, 100, 0x0000ff))
				.named(3, "loading_bar", sprite(4, 4, 0x00ff00))
				.named(5, "loading_font", RendererTest.spriteFile(2, 2, new int[] { 0, 0xffffff }, boxes, glyphs, new byte[256][], false)));
		byte[] metrics = new byte[258];
		Arrays.fill(metrics, 0, 256, (byte) 3);
		metrics[256] = 2;
		archives.put(13, new TestArchive().named(5, "loading_font", metrics));
		archives.put(10, new TestArchive().named(0, "huffman", new byte[1]).named(1, "details", new byte[1]));
		File served = Files.createTempDirectory("served").toFile();
		File client = Files.createTempDirectory("client").toFile();
		for (Map.Entry<Integer, TestArchive> archive : archives.entrySet()) {
			archive.getValue().write(served, archive.getKey());
		}
		config.missing.add(29);
		for (Map.Entry<Integer, TestArchive> archive : archives.entrySet()) {
			archive.getValue().write(client, archive.getKey());
		}

		NetHelper.platform = new PlatformInfo(client, true);
		ServerSettings.serverAddress = "127.0.0.1";
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			ServerSettings.serverPort = free.getLocalPort();
		}
		Server server = null;
		try {
			assertTrue(GameCaches.openCaches(client));
			TimeSource.updateProgress(0);
			LoadingScreen screen = ResourceLoader.loadingScreen;
			List<OverlayType> stages = new ArrayList<>(Arrays.asList(ConfigDecoder.currentType));
			for (int i = 0; i < 3000 && ResourceLoader.loadingScreen != null; i++) {
				GameCaches.processUpdates();
				TimeSource.updateProgress(1);
				OverlayType stage = ConfigDecoder.currentType;
				if (stages.get(stages.size() - 1) != stage) {
					stages.add(stage);
				}
				if (stage == LoadingState.overlayTypes[8]) {
					// the stage's text with its percent, 5 to 98 while the steps run
					assertEquals("Loading - please wait. " + LoadingPercent.percent + "%", LoadingText.message);
					assertTrue(LoadingPercent.percent >= 5 && LoadingPercent.percent < 98);
					if (server == null && i > 200) {
						server = Server.start(served, InetAddress.getByName("127.0.0.1"), ServerSettings.serverPort);
					}
				}
				Thread.sleep(2);
			}
			// every stage in turn, one a tick at most, to the last, which ends the loading
			assertArrayEquals(IntStream.range(0, 21).toArray(), stages.stream().mapToInt(stage -> stage.getOrdinalId(true)).toArray());
			assertNull(ResourceLoader.loadingScreen);
			assertEquals(3, ClientState.pendingCount);
			assertNotNull(server); // the steps waited for it
			// the steps read their archives ahead: every group of the config archive is in memory
			assertNotNull(ArchiveSlot2.archive2.getFileData(29, -23360, 0));

			SoftwareRenderContext context = RendererTest.renderer(null, 400, 300);
			DisplayList.renderContext = context;
			screen.draw(context);
			// the bar sprite over the bar's filled part (all of it at 100%), the logo above it, the
			// background behind
			int barTop = (300 - LoadingScreen.BAR_HEIGHT) / 2;
			assertEquals(0x00ff00, context.pixels[(barTop + 5) * 400 + (400 - LoadingScreen.BAR_WIDTH) / 2 + 1] & 0xffffff);
			assertEquals(0xff0000, context.pixels[(barTop - 22) * 400 + 200] & 0xffffff);
			assertEquals(0x0000ff, context.pixels[105 * 400 + 190] & 0xffffff);
			assertEquals(9, SharedResources.fontMetrics.measureWidth(-1, "abc"));
		} finally {
			if (server != null) {
				server.close();
			}
			NetHelper.platform.shutdown();
		}
	}
}

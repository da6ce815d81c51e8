import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The start's --video with an id the video archive does not hold (SoundAndVideoStartTest plays
 * one it holds): once the archive's index is in, it is reported and the canvas goes on showing
 * the loading screen.
 */
public class MissingVideoStartTest {
	@Test
	public void aVideoTheArchiveLacksIsReportedAndTheLoadingScreenStaysInSight() throws Exception {
		File cache = Files.createTempDirectory("missing-video-test").toFile();
		new TestArchive().group(1, VideoTest.bytes(VideoTest.be(2, 2))).group(2, new byte[1]).write(cache, CacheTheoraDecoder.VIDEO_ARCHIVE);
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		PrintStream console = System.out;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		System.setOut(new PrintStream(output, true));
		ClientRefImpl client = Main.fromArguments(new String[] { "--cache", cache.getPath(), "--port", "" + closedPort, "--toolkit", "0", "--video", "77" }).start();
		try {
			StartTest.waitFor(() -> client.startVideo == -1);
			assertTrue(output.toString(), output.toString().contains("video 77: not in archive 35"));
			assertNull(LabelHolder.labelTable.get(CacheTheoraDecoder.CANVAS, 0));
			// the frames show the loading screen (its bar), not a black canvas
			StartTest.waitFor(() -> {
				synchronized (client) {
					for (int pixel : ((SoftwareRenderContext) DisplayList.renderContext).pixels) {
						if ((pixel & 0xffffff) != 0) {
							return true;
						}
					}
					return false;
				}
			});
		} finally {
			System.setOut(console);
			client.stop();
			client.waitForStop();
			NetHelper.platform.shutdown();
		}
	}
}

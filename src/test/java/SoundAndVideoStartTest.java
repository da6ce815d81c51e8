import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Sound and video through the start: a client started by Main with --video on a cache that holds
 * video.ogv (Theora and Vorbis, made with ffmpeg) as a video of the video archive, and a compressed
 * sound in archive 14. Its sound goes out through Java Sound's line, on this machine the stand-in
 * sound card's (stubs/soundcard). The video's test comes first, while the video plays.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundAndVideoStartTest {
	static final int VIDEO = 1;
	static ClientRefImpl client;

	@BeforeClass
	public static void start() throws Exception {
		File cache = Files.createTempDirectory("playback-test").toFile();
		byte[] ogg = SoundAndVideoStartTest.class.getResourceAsStream("/video.ogv").readAllBytes();
		// Group VIDEO lists the page groups 2 and 3, each holding half of the file.
		new TestArchive().group(VIDEO, VideoTest.bytes(VideoTest.be(2, 2), VideoTest.be(3, 2))).group(2, Arrays.copyOfRange(ogg, 0, ogg.length / 2))
				.group(3, Arrays.copyOfRange(ogg, ogg.length / 2, ogg.length)).write(cache, CacheTheoraDecoder.VIDEO_ARCHIVE);
		// A sound of 140 looped samples (bin 5 of the first block) at 11025 Hz, played 100 times.
		new TestArchive().group(0, SoundVorbisTest.setup(1)).group(1, SoundVorbisTest.sound(11025, 200, 10, ~150, SoundVorbisTest.block(5), SoundVorbisTest.block(-1))).write(cache, 14);
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		client = Main.fromArguments(new String[] { "--cache", cache.getPath(), "--port", "" + closedPort, "--toolkit", "0", "--video", "" + VIDEO }).start();
	}

	@AfterClass
	public static void stop() throws Exception {
		client.stop();
		client.waitForStop();
		NetHelper.platform.shutdown();
	}

	/** The level of the client's line: the peak of the bytes it was given last. */
	static float lineLevel() {
		for (Mixer.Info info : AudioSystem.getMixerInfo()) {
			for (Line line : AudioSystem.getMixer(info).getSourceLines()) {
				if (line instanceof SourceDataLine) {
					return ((SourceDataLine) line).getLevel();
				}
			}
		}
		return -1;
	}

	@Test
	public void aVideoGivenToTheStartIsShownAndHeardToItsEndAndTheClientGoesOn() throws Exception {
		FlagEntry[] playing = new FlagEntry[1];
		// (the loop thread looks the table up too, which can make a lookup here miss: it is retried)
		StartTest.waitFor(() -> client.startVideo == -1 && (playing[0] = (FlagEntry) LabelHolder.labelTable.get(CacheTheoraDecoder.CANVAS, 0)) != null);
		long started = System.currentTimeMillis();
		FlagEntry entry = playing[0];
		TheoraDecoder decoder = entry.theoraDecoder;
		// its sound plays in the client's mixer, and its picture fills the canvas from top to bottom (the
		// loading screen leaves the top black)
		StartTest.waitFor(() -> decoder.getVorbisStream(-110) != null && decoder.getVorbisStream(-110).getOutput((byte) -124) != null);
		AudioSampleQueue sound = decoder.getVorbisStream(-110).getOutput((byte) -124);
		assertTrue(sound.isQueued((byte) 0));
		StartTest.waitFor(() -> {
			synchronized (client) {
				SoftwareRenderContext frame = (SoftwareRenderContext) DisplayList.renderContext;
				int[] size = new int[2];
				frame.getSize(size);
				// (1 x 1 until the window is laid out)
				return size[1] > 5 && (frame.pixels[5 * size[0] + size[0] / 2] & 0xffffff) != 0;
			}
		});
		StartTest.waitFor(() -> !entry.isQueued((byte) 0));
		assertTrue(decoder.hasEnded(71));
		// the sound leaves the mixer once it has played out
		StartTest.waitFor(() -> !sound.isQueued((byte) 0));
		// played at the rate of its sound: 1 s
		assertTrue(System.currentTimeMillis() - started > 800);
		int ticks = ClientRefImpl.baseOffset;
		StartTest.waitFor(() -> ClientRefImpl.baseOffset > ticks + 5);
	}
}

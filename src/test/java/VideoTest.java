import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Videos (part M): Ogg pages (made here with jogg, as a muxer lays them) routed by TheoraDecoder to
 * the Theora video, Vorbis audio and Kate subtitle streams; a video played from the cache on a
 * component (CacheTheoraDecoder.play / processVideos), once the loading step has made jagtheora
 * available.
 */
public class VideoTest {
	static final int W = 32, H = 24, FPS = 1000;

	@BeforeClass
	public static void loadJagtheora() {
		assertTrue(new NativeLibrarySource("jagtheora").isReady((byte) 84));
	}

	// ---- Ogg data -----------------------------------------------------------------------------

	/** One logical stream: its packets go into pages; flush closes the current page. */
	static final class Stream {
		final StreamState state = new StreamState();
		final List<byte[]> out;
		long packetNo;

		Stream(int serial, List<byte[]> out) {
			state.init(serial);
			this.out = out;
		}

		Stream add(byte[] data, long granule) {
			Packet packet = new Packet();
			packet.packet_base = data;
			packet.bytes = data.length;
			packet.b_o_s = packetNo == 0 ? 1 : 0;
			packet.granulepos = granule;
			packet.packetno = packetNo++;
			state.packetin(packet);
			return this;
		}

		Stream flush() {
			Page page = new Page();
			while (state.flush(page) != 0) {
				byte[] bytes = Arrays.copyOfRange(page.header_base, page.header, page.header + page.header_len + page.body_len);
				System.arraycopy(page.body_base, page.body, bytes, page.header_len, page.body_len);
				out.add(bytes);
			}
			return this;
		}
	}

	static byte[] bytes(Object... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object part : parts) {
			if (part instanceof String) {
				out.writeBytes(((String) part).getBytes(StandardCharsets.ISO_8859_1));
			} else if (part instanceof byte[]) {
				out.writeBytes((byte[]) part);
			} else {
				out.write((Integer) part);
			}
		}
		return out.toByteArray();
	}

	static byte[] le(long value, int count) {
		byte[] b = new byte[count];
		for (int i = 0; i < count; i++) {
			b[i] = (byte) (value >> 8 * i);
		}
		return b;
	}

	static byte[] be(long value, int count) {
		byte[] b = new byte[count];
		for (int i = 0; i < count; i++) {
			b[i] = (byte) (value >> 8 * (count - 1 - i));
		}
		return b;
	}

	/** Theora identification header: picture size, frame rate, key frame shift 6. */
	static byte[] theoraId(int width, int height) {
		return bytes(0x80, "theora", 3, 2, 1, be(width + 15 >> 4, 2), be(height + 15 >> 4, 2), be(width, 3), be(height, 3), 0, 0,
				be(FPS, 4), be(1, 4), be(1, 3), be(1, 3), 0, be(0, 3), 0, 0xC0);
	}

	static final byte[] THEORA_COMMENT = bytes(0x81, "theora", le(0, 4), le(0, 4));
	static final byte[] THEORA_SETUP = bytes(0x82, "theora", 0, 0);

	/** Kate identification header: 9 headers, granule rate 1000/1 (ms), language and category. */
	static byte[] kateId(String language, String category, int rate) {
		byte[] head = bytes(0x80, "kate", 0, 0, 0, 0, 0, 4, 9, 0, 0, 0, 0, new byte[8], le(rate, 4), le(1, 4));
		return bytes(head, Arrays.copyOf(language.getBytes(StandardCharsets.ISO_8859_1), 16), Arrays.copyOf(category.getBytes(StandardCharsets.ISO_8859_1), 16));
	}

	static byte[] kateText(long start, long duration, String text) {
		return bytes(0, le(start, 8), le(duration, 8), le(start, 8), le(text.length(), 4), text);
	}

	/** Theora stream 1 (headers and frames 0..frames-1, all key frames) and Kate stream 2 ("en", "SUB"). */
	static List<byte[]> videoWithSubtitles(int frames, String category) {
		List<byte[]> pages = new ArrayList<>();
		Stream video = new Stream(1, pages).add(theoraId(W, H), 0).flush();
		Stream kate = new Stream(2, pages).add(kateId("en", category, 1000), 0).flush();
		video.add(THEORA_COMMENT, 0).add(THEORA_SETUP, 0).flush();
		for (int i = 1; i < 9; i++) {
			kate.add(bytes(0x80 | i, "kate", 0, 0, 0), 0);
		}
		kate.flush();
		for (int frame = 0; frame < frames; frame++) {
			if (frame == 4) {
				kate.add(kateText(5, 10, "first"), 5).flush();
			}
			if (frame == 19) {
				kate.add(kateText(20, 10, "second"), 20).flush();
			}
			video.add(bytes(0x00, frame), (long) frame << 6).flush();
		}
		return pages;
	}

	/** A decoder whose input comes one page a call, with nothing ready every other call. */
	static TheoraDecoder trickle(List<byte[]> pages) {
		return new TheoraDecoder(65536) {
			int next;
			boolean gap;

			@Override
			int readInput(byte[] data, byte check) {
				if (next == pages.size()) {
					return -1;
				}
				gap = !gap;
				if (gap) {
					return 0;
				}
				byte[] page = pages.get(next++);
				System.arraycopy(page, 0, data, 0, page.length);
				return page.length;
			}
		};
	}

	static void pump(TheoraDecoder decoder, Runnable each) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!decoder.hasEnded(71)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			decoder.decodeFrames(121);
			each.run();
			Thread.sleep(1);
		}
	}

	// ---- the join: a video of the cache on a component ------------------------------------------

	@Test
	public void playsAVideoOfTheCacheOnAComponentOnceJagtheoraIsLoaded() throws Exception {
		List<byte[]> pages = videoWithSubtitles(12, "SUB");
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		pages.forEach(all::writeBytes);
		byte[] ogg = all.toByteArray();
		// Group 5 lists the page groups 1..3, each holding a third of the stream.
		int third = ogg.length / 3;
		byte[][] chunks = { Arrays.copyOfRange(ogg, 0, third), Arrays.copyOfRange(ogg, third, 2 * third), Arrays.copyOfRange(ogg, 2 * third, ogg.length) };
		GroupCache archive = new TestArchive().group(1, chunks[0]).group(2, chunks[1]).group(3, chunks[2])
				.group(5, bytes(be(1, 2), be(2, 2), be(3, 2))).openOnDisk();

		// Without the library (its loading step not passed), nothing plays.
		Object loaded = LibraryRegistry.libraries.remove("jagtheora");
		assertNull(CacheTheoraDecoder.play(7, archive, 5, "en"));
		LibraryRegistry.libraries.put("jagtheora", loaded);

		FlagEntry entry = CacheTheoraDecoder.play(7, archive, 5, "en");
		assertSame(entry, LabelHolder.labelTable.get(7, 0));
		TheoraDecoder decoder = entry.theoraDecoder;
		RenderContext context = RendererTest.renderer(null, 40, 30);
		AbstractRasterizer frame = null;
		long end = System.currentTimeMillis() + 10000;
		while (LabelHolder.labelTable.get(7, 0) != null) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			CacheTheoraDecoder.processVideos();
			TheoraStreamDecoder video = decoder.getTheoraStream(7531);
			if (frame == null && video != null) {
				frame = video.getFrameImage(context, (byte) -80);
				if (frame != null) {
					assertEquals(FPS, video.getFrameRate(-128), 0.0f);
				}
			}
			Thread.sleep(1);
		}
		assertTrue(decoder.hasEnded(71));
		assertNotNull(frame);
		assertEquals(W, frame.getStride());
		assertEquals(H, frame.getHeight());
		// Every frame after the first (taken as the end of the headers) was decoded: the clock is at
		// the end of frame 11.
		assertEquals(12.0 / FPS, decoder.getTheoraStream(7531).getGranuleSeconds(126), 1e-9);
		context.release(-127);
	}

	@Test
	public void cacheInputJoinsThePageGroupsAndWaitsForMissingOnes() throws Exception {
		byte[] a = bytes("abcdef"), b = bytes("ghij");
		GroupCache archive = new TestArchive().group(3, a).group(4, b).group(9, bytes(be(3, 2), be(4, 2))).openOnDisk();
		CacheTheoraDecoder decoder = new CacheTheoraDecoder(7, archive, 9);
		byte[] buffer = new byte[7];
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		long end = System.currentTimeMillis() + 5000;
		for (int n; (n = decoder.readInput(buffer, (byte) -116)) != -1;) {
			// 0 while the disk store has not handed over the next group yet
			assertTrue("timed out", System.currentTimeMillis() < end);
			read.write(buffer, 0, n);
			Thread.sleep(1);
		}
		assertEquals("abcdefghij", read.toString("ISO-8859-1"));
		assertEquals(-1, decoder.readInput(buffer, (byte) -116));
	}

	// ---- rules of the routing and the streams ---------------------------------------------------

	@Test
	public void pagesGoToTheFirstTheoraAndVorbisStreamsAndKateByName() throws Exception {
		List<byte[]> pages = new ArrayList<>();
		Stream video = new Stream(1, pages).add(theoraId(W, H), 0).flush();
		Stream audio = new Stream(2, pages).add(bytes(0x01, "vorbis", le(0, 4), 1, le(8000, 4), le(0, 12), 0xB8, 1), 0).flush();
		Stream kate = new Stream(3, pages).add(kateId("de", "SUB", 1000), 0).flush();
		Stream other = new Stream(4, pages).add(bytes(0x80, "theora", new byte[40]), 0).flush();
		Stream skeleton = new Stream(5, pages).add(bytes("fishead", 0), 0).flush();
		video.add(THEORA_COMMENT, 0).add(THEORA_SETUP, 0).flush();
		audio.add(bytes(0x03, "vorbis", le(0, 4), le(0, 4), 1), 0).flush();
		other.add(bytes(0x81, "theora"), 0).flush();
		skeleton.add(bytes("fisbone", 0), 0).flush();
		video.add(bytes(0x00, 0), 0).flush();
		int discarded = DiscardingStreamDecoder.packetCount3;
		TheoraDecoder decoder = trickle(pages);
		pump(decoder, () -> {
		});
		assertTrue(decoder.getTheoraStream(7531).isHeaderDecoded(-121));
		// the Vorbis headers were read by jorbis through the jagtheora stand-in
		assertEquals(2, decoder.getVorbisStream(-110).extraCount);
		// the second Theora stream and the unknown one were taken and dropped
		assertEquals(discarded + 4, DiscardingStreamDecoder.packetCount3);
		decoder.selectTrack("en", (byte) -79);
		assertNull(decoder.getKateStream(-38));
		decoder.selectTrack("de", (byte) -79);
		assertEquals("de", decoder.getKateStream(-38).getLanguage(false));
		decoder.selectTrack(null, (byte) -79);
		assertNull(decoder.getKateStream(-38));
	}

	@Test
	public void subtitlesShowWhileThePlaybackTimeIsInTheirSpan() throws Exception {
		TheoraDecoder decoder = trickle(videoWithSubtitles(40, "SUB"));
		decoder.selectTrack("en", (byte) -79);
		LabelHolder.labelTable.put(11, new FlagEntry(11, decoder, 0, false), (byte) -112);
		List<String> seen = new ArrayList<>();
		long end = System.currentTimeMillis() + 10000;
		double time = 0;
		while (LabelHolder.labelTable.get(11, 0) != null) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			CacheTheoraDecoder.processVideos();
			time = decoder.getPlaybackTime((byte) -76);
			String text = ModelLoader.lookupLabel(-100, 11);
			if (text != null) {
				double start = text.equals("first") ? 0.005 : 0.020;
				assertTrue(text + " at " + time, time >= start && time <= start + 0.010);
				if (!seen.contains(text)) {
					seen.add(text);
				}
			}
			Thread.sleep(1);
		}
		assertEquals(Arrays.asList("first", "second"), seen);
		assertEquals(40.0 / FPS, time, 1e-9);

		// Texts of a track that is not of the category "SUB" are dropped.
		TheoraDecoder other = trickle(videoWithSubtitles(40, "K-SLM"));
		other.selectTrack("en", (byte) -79);
		pump(other, () -> {
			other.updateSubtitles();
			assertTrue(other.getKateStream(-38) == null || other.getKateStream(-38).getText((byte) -113) == null);
		});
		assertNotNull(other.getKateStream(-38));
	}

	@Test
	public void badHeadersAndPacketsStopTheStream() throws Exception {
		// a Kate granule rate of 0; a text longer than its packet; a frame larger than 2048 x 1024
		String[] cases = { "rate", "text", "frame" };
		for (String c : cases) {
			List<byte[]> pages = new ArrayList<>();
			Stream video = new Stream(1, pages).add(theoraId(c.equals("frame") ? 2049 : W, H), 0).flush();
			Stream kate = new Stream(2, pages).add(kateId("en", "SUB", c.equals("rate") ? 0 : 1000), 0).flush();
			video.add(THEORA_COMMENT, 0).add(THEORA_SETUP, 0).flush();
			for (int i = 1; i < 9; i++) {
				kate.add(bytes(0x80 | i, "kate"), 0);
			}
			byte[] text = kateText(0, 5, "cut");
			kate.add(c.equals("text") ? Arrays.copyOf(text, text.length - 1) : text, 0).flush();
			for (int frame = 0; frame < 5; frame++) {
				video.add(bytes(0x00, frame), (long) frame << 6).flush();
			}
			TheoraDecoder decoder = trickle(pages);
			decoder.selectTrack("en", (byte) -79);
			try {
				pump(decoder, () -> {
				});
				fail(c);
			} catch (IllegalStateException expected) {
			}
		}
	}
}

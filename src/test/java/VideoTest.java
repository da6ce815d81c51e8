import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Videos (part M): Ogg pages (made here with jogg, as a muxer lays them) routed by TheoraDecoder to
 * the Theora video (decoded by libtheora), Vorbis audio and Kate subtitle streams. The Theora
 * packets are those of src/test/resources/video.ogv (made with ffmpeg's libtheora encoder), its
 * frame rate set to FPS; after its key frame come empty packets (repeated frames).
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

	/** The Theora packets of video.ogv: its three headers, then its frames. */
	static final List<byte[]> THEORA = theoraPackets();

	static List<byte[]> theoraPackets() {
		try {
			byte[] file = VideoTest.class.getResourceAsStream("/video.ogv").readAllBytes();
			SyncState sync = new SyncState();
			int at = sync.buffer(file.length);
			System.arraycopy(file, 0, sync.data, at, file.length);
			sync.wrote(file.length);
			StreamState theora = new StreamState();
			List<byte[]> packets = new ArrayList<>();
			Page page = new Page();
			Packet packet = new Packet();
			while (sync.pageout(page) == 1) {
				if (page.bos() != 0 && page.body_base[page.body] == (byte) 0x80 && page.body_base[page.body + 1] == 't') {
					theora.init(page.serialno());
				}
				if (theora.pagein(page) == 0) {
					while (theora.packetout(packet) == 1) {
						packets.add(Arrays.copyOfRange(packet.packet_base, packet.packet, packet.packet + packet.bytes));
					}
				}
			}
			return packets;
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** The video's identification header with a picture of width x height at FPS frames a second. */
	static byte[] theoraId(int width, int height) {
		byte[] id = THEORA.get(0).clone();
		System.arraycopy(bytes(be(width + 15 >> 4, 2), be(height + 15 >> 4, 2), be(width, 3), be(height, 3)), 0, id, 10, 10);
		System.arraycopy(bytes(be(FPS, 4), be(1, 4)), 0, id, 22, 8);
		return id;
	}

	static final byte[] THEORA_COMMENT = THEORA.get(1);
	static final byte[] THEORA_SETUP = THEORA.get(2);

	/** Frame number frame of the video: its key frame first, then repeats of it. */
	static byte[] frame(int frame) {
		return frame == 0 ? THEORA.get(3) : new byte[0];
	}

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
			video.add(frame(frame), -1).flush();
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

	// ---- the video's input from the cache ------------------------------------------------------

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
		video.add(frame(0), -1).flush();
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
			other.drainKateStreams(10);
			assertTrue(other.getKateStream(-38) == null || other.getKateStream(-38).getText((byte) -113) == null);
		});
		assertNotNull(other.getKateStream(-38));
	}

	@Test
	public void aVideoStoppedAtItsEndHasNoFrameLeftToShow() throws Exception {
		TheoraDecoder decoder = trickle(videoWithSubtitles(3, "SUB"));
		pump(decoder, () -> {
		});
		decoder.stop(10); // as processVideos does at the end
		SoftwareRenderContext context = RendererTest.renderer(null, W, H);
		try {
			assertNull(decoder.getTheoraStream(7531).getFrameImage(context, (byte) -80));
		} finally {
			context.releaseSlot(-127);
		}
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
				video.add(frame(frame), -1).flush();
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

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Rule;
import org.junit.Test;

/**
 * Vorbis sound: the cache's compressed sounds (CompressedSound with its codebooks, floor, residue
 * (VectorCodebook) and mapping (VorbisMapping), set up from group 0 of archive 14) and the Ogg
 * Vorbis audio of videos (VorbisStreamDecoder over the jagtheora stand-in). The streams are the
 * smallest ones built here bit by bit: one mode of 256-sample blocks, one floor, one residue.
 */
public class SoundVorbisTest {

	@Rule
	public final SoundSynthesisTest.Globals globals = new SoundSynthesisTest.Globals();

	/** Packs values least significant bit first, as Vorbis does. */
	static final class Bits {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private int current, used;

		Bits put(long value, int count) {
			for (int i = 0; i < count; i++) {
				current |= (int) (value >>> i & 1) << used;
				if (++used == 8) {
					out.write(current);
					current = used = 0;
				}
			}
			return this;
		}

		byte[] bytes() {
			byte[] done = out.toByteArray();
			if (used == 0) {
				return done;
			}
			byte[] all = java.util.Arrays.copyOf(done, done.length + 1);
			all[done.length] = (byte) current;
			return all;
		}
	}

	/** 1.0 as the codebooks store floats: 21-bit mantissa 1, exponent 788 (2^0). */
	static final long ONE = 788L << 21 | 1;

	/**
	 * The shared setup of the compressed sounds: 256-sample blocks; book 0 one entry (a 1-bit
	 * code, the residue's classes), book 1 two entries of 1-bit codes whose vectors are 0 and
	 * scale; a floor of two points over 128 bins; a residue of one 128-bin partition whose pass 0
	 * reads book 1 once per bin; a one-channel mapping; one short-block mode.
	 */
	static byte[] setup(int scale) {
		Bits b = new Bits().put(8, 4).put(8, 4).put(1, 8);
		b.put(0x564342, 24).put(1, 16).put(1, 24).put(0, 1).put(0, 1).put(0, 5).put(0, 4);
		b.put(0x564342, 24).put(1, 16).put(2, 24).put(0, 1).put(0, 1).put(0, 5).put(0, 5).put(2, 4);
		b.put(0, 32).put(788L << 21 | scale, 32).put(0, 4).put(0, 1).put(0, 1).put(1, 1);
		b.put(0, 6).put(0, 16); // the skipped list
		b.put(0, 6).put(1, 16).put(0, 5).put(0, 2).put(7, 4); // floor: no partitions, x 0 and 128
		b.put(0, 6).put(1, 16).put(0, 24).put(128, 24).put(127, 24).put(0, 6).put(0, 8).put(1, 3).put(0, 1).put(1, 8);
		b.put(0, 6).put(0, 16).put(0, 1).put(0, 1).put(0, 2).put(0, 8).put(0, 8).put(0, 8); // mapping
		b.put(0, 6).put(0, 1).put(0, 16).put(0, 16).put(0, 8); // mode
		return b.bytes();
	}

	/** An audio block: floor at 0 dB (y 255, 255) and bin k set, or a silent block (k < 0). */
	static byte[] block(int k) {
		Bits b = new Bits().put(0, 1);
		if (k < 0) {
			return b.put(0, 1).bytes();
		}
		b.put(1, 1).put(255, 8).put(255, 8).put(0, 1);
		for (int bin = 0; bin < 128; bin++) {
			b.put(bin == k ? 1 : 0, 1);
		}
		return b.bytes();
	}

	/** A compressed sound file: rate, length, loop start, loop end (stored ~end when looping), packets. */
	static byte[] sound(int rate, int length, int loopStart, int loopEnd, byte[]... packets) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(rate);
		out.writeInt(length);
		out.writeInt(loopStart);
		out.writeInt(loopEnd);
		out.writeInt(packets.length);
		for (byte[] packet : packets) {
			int size = packet.length;
			for (; size >= 255; size -= 255) {
				out.writeByte(255);
			}
			out.writeByte(size);
			out.write(packet);
		}
		return bytes.toByteArray();
	}

	@Test
	public void decodesACompressedSoundFromArchive14AndQueuesIt() throws Exception {
		// bin 5 alone at 1.0: first comes the second half of the first block's inverse transform
		// (cos(2 pi / 256 (t + 1/2 + 64) (5 + 1/2)), t = 128..255) under the falling half of the
		// window, as 8-bit samples (128 for 1.0); the silent blocks after it are 0
		byte[] data = sound(11025, 200, 10, ~150, block(5), block(-1), block(-1));
		GroupCache archive = TestArchive.groups(setup(1), data);
		SoundSample sample = CompressedSound.createFromArchive(archive, 1, 0).decodeAudio(null);
		assertEquals(11025, sample.sampleRate);
		assertEquals(200, sample.samples.length); // 128 + 128 cut to the length
		assertEquals(10, sample.loopStart);
		assertEquals(150, sample.loopEnd);
		assertTrue(sample.looping);
		for (int n = 0; n < 128; n++) {
			double y = Math.cos(2 * Math.PI / 256 * (128 + n + 0.5 + 64) * 5.5);
			double s = Math.sin((n + 0.5) / 128 * 0.5 * Math.PI + Math.PI / 2);
			double w = Math.sin(Math.PI / 2 * s * s);
			assertEquals("sample " + n, Math.floor(128 * y * w), sample.samples[n], 1.0);
		}
		for (int n = 128; n < 200; n++) {
			assertEquals(0, sample.samples[n]);
		}

		// With a budget the decode stops once it is spent and goes on where it stopped.
		CompressedSound again = CompressedSound.createFromArchive(archive, 1, 0);
		int[] budget = { 1 };
		assertNull(again.decodeAudio(budget));
		assertEquals(1 - 128, budget[0]);
		assertArrayEquals(sample.samples, again.decodeAudio(null).samples);

		// Queued as kind 2, it plays from archive 14 at its own rate: 11025 Hz at 22050 is 128.
		DisplayState.archive14 = archive;
		EffectEntry entry = new EffectEntry((byte) 2, 1, 1, 0, 255, 0, 256, null);
		SoundEffectQueue.effects[0] = entry;
		SoundState.effectCount = 1;
		SoundEffect.playQueued();
		assertEquals(128, entry.handle.getRate());
		assertTrue(entry.handle.isQueued((byte) 0));
		CacheLoader.mixer.remove(entry.handle);
	}

	/** An Ogg Vorbis packet: type and "vorbis" before body (none for audio packets, type < 0). */
	static jagtheora.ogg.OggPacket packet(int type, byte[] body, boolean first) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (type >= 0) {
			bytes.write(type);
			bytes.write("vorbis".getBytes(), 0, 6);
		}
		bytes.write(body, 0, body.length);
		jagtheora.ogg.OggPacket packet = new jagtheora.ogg.OggPacket();
		com.jcraft.jogg.Packet p = packet.jorbisPacket();
		p.packet_base = bytes.toByteArray();
		p.packet = 0;
		p.bytes = p.packet_base.length;
		p.b_o_s = first ? 1 : 0;
		p.granulepos = -1;
		return packet;
	}

	/** Identification header: version 0, channels, rate, no bitrates, both blocks 256, framing. */
	static byte[] identification(int channels, int rate) {
		return new Bits().put(0, 32).put(channels, 8).put(rate, 32).put(0, 32).put(0, 32).put(0, 32).put(0x88, 8).put(1, 8).bytes();
	}

	/**
	 * Setup header of the standard stream: one book (2 entries of 1-bit codes, no vectors), one
	 * time, one floor 1 without partitions, one residue 0 that has nothing to decode, one mapping,
	 * one mode of short blocks, the framing bit.
	 */
	static byte[] standardSetup() {
		Bits b = new Bits().put(0, 8).put(0x564342, 24).put(1, 16).put(2, 24).put(0, 1).put(0, 1).put(0, 5).put(0, 5).put(0, 4);
		b.put(0, 6).put(0, 16);
		b.put(0, 6).put(1, 16).put(0, 5).put(0, 2).put(7, 4);
		b.put(0, 6).put(0, 16).put(0, 24).put(0, 24).put(0, 24).put(0, 6).put(0, 8).put(0, 3).put(0, 1);
		b.put(0, 6).put(0, 16).put(0, 1).put(0, 1).put(0, 2).put(0, 8).put(0, 8).put(0, 8);
		b.put(0, 6).put(0, 1).put(0, 16).put(0, 16).put(0, 8).put(1, 1);
		return b.bytes();
	}

	@Test
	public void decodesTheAudioOfAVideoStreamAtTheOutputRate() {
		VorbisStreamDecoder decoder = new VorbisStreamDecoder(new jagtheora.ogg.OggStreamState(7));
		decoder.processPacket(31067, packet(1, identification(1, 11025), true));
		decoder.processPacket(31067, packet(3, new Bits().put(0, 32).put(0, 32).put(1, 8).bytes(), false));
		assertNull(decoder.getOutput((byte) -124)); // made with the third header
		decoder.processPacket(31067, packet(5, standardSetup(), false));
		AudioSampleQueue output = decoder.getOutput((byte) -124);
		assertNotNull(output);
		// two silent blocks: the first gives nothing, the second 128 samples at 11025 Hz, queued
		// as 256 at 22050 Hz
		decoder.processPacket(31067, packet(-1, new byte[1], false));
		decoder.processPacket(31067, packet(-1, new byte[1], false));
		assertEquals(2, output.getQueuedCount(0));
		int[] mixed = new int[300];
		output.mix(mixed, 0, 300);
		assertEquals(0, output.getQueuedCount(0));
		assertEquals(128.0 / 11025, decoder.getPlayTime(0) + 256.0F / 22050, 1e-6); // no granule: samples / rate

		// a bad header, and a stream of more than two channels, are refused
		VorbisStreamDecoder bad = new VorbisStreamDecoder(new jagtheora.ogg.OggStreamState(8));
		try {
			bad.processPacket(31067, packet(2, new byte[4], true));
			fail();
		} catch (IllegalStateException expected) {
		}
		VorbisStreamDecoder surround = new VorbisStreamDecoder(new jagtheora.ogg.OggStreamState(9));
		surround.processPacket(31067, packet(1, identification(6, 11025), true));
		surround.processPacket(31067, packet(3, new Bits().put(0, 32).put(0, 32).put(1, 8).bytes(), false));
		try {
			surround.processPacket(31067, packet(5, standardSetup(), false));
			fail();
		} catch (RuntimeException expected) {
			assertEquals("6", expected.getMessage());
		}
	}
}

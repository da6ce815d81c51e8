import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * Sound effects synthesized from their instrument bytes (SoundEffect, ToneSynthesizer and its
 * envelopes and filter), and the queue that plays them (SoundEffect.playQueued).
 */
public class SoundSynthesisTest {

	/** The globals the sound tests set, kept before each test and put back after it: a rule of each sound test. */
	static final class Globals extends ExternalResource {
		private SettingsRecord settings;
		private Player listener;
		private GroupCache archive4, archive14;
		private boolean stereo;
		private int rate;

		@Override
		protected void before() {
			settings = SettingsHolder.settings;
			listener = LocalPlayerHolder.localPlayer;
			archive4 = PlaneLimits.archive4;
			archive14 = DisplayState.archive14;
			stereo = AudioMode.stereo;
			rate = AudioConfig.sampleRate;
			SettingsHolder.settings = null; // no settings yet: volume 127
			AudioConfig.sampleRate = 22050;
			AudioMode.stereo = false;
		}

		@Override
		protected void after() {
			SettingsHolder.settings = settings;
			LocalPlayerHolder.localPlayer = listener;
			PlaneLimits.archive4 = archive4;
			DisplayState.archive14 = archive14;
			AudioMode.stereo = stereo;
			AudioConfig.sampleRate = rate;
			SoundState.effectCount = 0;
		}
	}

	@Rule
	public final Globals globals = new Globals();

	/** An envelope: shape, start, end, then (duration, peak) points. */
	static void envelope(DataOutputStream out, int shape, int start, int end, int... points) throws IOException {
		out.writeByte(shape);
		out.writeInt(start);
		out.writeInt(end);
		out.writeByte(points.length / 2);
		for (int p : points) {
			out.writeShort(p);
		}
	}

	/**
	 * A tone: a square wave of hz (start = end of the pitch envelope), full volume, one voice of
	 * 100% with no semitone offset or delay, no echo, lasting ms from startMs, no filter. extra
	 * writes the optional envelope pairs (vibrato, tremolo, gate), or their three 0 bytes.
	 */
	static byte[] tone(int hz, int ms, int startMs, byte[] extra) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		envelope(out, 1, hz, hz, 0, 65535, 65535, 65535);
		envelope(out, 0, 0, 0, 0, 65535, 65535, 65535);
		out.write(extra != null ? extra : new byte[3]);
		out.write(new byte[] { 100, 64, 0, 0 }); // voice: 100%, semitone 64 - 64, delay 0; end
		out.write(new byte[] { 0, 0 }); // echo delay and feedback
		out.writeShort(ms);
		out.writeShort(startMs);
		out.writeByte(0); // no filter
		return bytes.toByteArray();
	}

	/** A sound effect: tones in slots 0.., the other slots empty, then the loop points in ms. */
	static byte[] effect(int loopStart, int loopEnd, byte[]... tones) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < 10; i++) {
			bytes.write(i < tones.length ? tones[i] : new byte[1]);
		}
		bytes.write(new byte[] { (byte) (loopStart >> 8), (byte) loopStart, (byte) (loopEnd >> 8), (byte) loopEnd });
		return bytes.toByteArray();
	}

	@Test
	public void synthesizesAQueuedEffectAndPlaysItInTheMixer() throws Exception {
		// 441 Hz steps the phase by 655 of 32768 a sample: 26 samples high, 25 low, high again.
		byte[] sound = effect(60, 80, tone(441, 100, 40, null));
		GroupCache archive = TestArchive.groups(new byte[] { 0 }, sound);
		SoundSample sample = SoundEffect.decode(archive, 1, 0).toSound();
		assertEquals(22050, sample.sampleRate);
		assertEquals(140 * 22050 / 1000, sample.samples.length);
		assertEquals(60 * 22050 / 1000, sample.loopStart);
		assertEquals(80 * 22050 / 1000, sample.loopEnd);
		int start = 40 * 22050 / 1000;
		assertEquals(0, sample.samples[start - 1]);
		for (int i = 0; i < 52; i++) {
			assertEquals("sample " + i, i <= 25 || i == 51 ? 127 : -128, sample.samples[start + i]);
		}

		// The queue: kind 1 is archive 4's sound; the 40 ms of leading silence (2 cycles) are
		// trimmed and waited for instead, so it starts on the third cycle.
		PlaneLimits.archive4 = archive;
		EffectEntry entry = new EffectEntry((byte) 1, 1, 1, 0, 255, 0, 256, null);
		SoundEffectQueue.effects[0] = entry;
		SoundState.effectCount = 1;
		SoundEffect.playQueued();
		SoundEffect.playQueued();
		assertNull(entry.handle);
		SoundEffect.playQueued();
		assertNotNull(entry.handle);
		assertEquals(256, entry.handle.getRate());
		assertEquals(127 << 6, entry.handle.getVolume());
		assertEquals(sample.samples.length - start, ((SoundSample) entry.handle.sound).samples.length);
		// in the mixer: mono, full sample steps, volume 127 << 6 scaled by 4
		AudioStream mixer = CacheLoader.mixer;
		assertSame(entry.handle, mixer.getNext());
		int[] out = new int[30];
		mixer.mix(out, 0, 30);
		assertEquals(127 * (127 << 8), out[0]);
		assertEquals(-128 * (127 << 8), out[29]);
		CacheLoader.mixer.remove(entry.handle);
		// done: it leaves the queue 10 cycles later
		for (int i = 0; i < 10 && SoundState.effectCount > 0; i++) {
			SoundEffect.playQueued();
		}
		assertEquals(0, SoundState.effectCount);
	}

	@Test
	public void queueWaitsForDataDropsLateEntriesAndPlacesSounds() throws Exception {
		// sound 1 of archive 4 is listed in its index but not in yet
		TestArchive sounds = new TestArchive().put(0, 0, effect(0, 0, tone(441, 100, 0, null))).put(1, 0, effect(0, 0, tone(441, 100, 0, null)));
		sounds.missing.add(1);
		PlaneLimits.archive4 = sounds.open();
		DisplayState.archive14 = null;
		Player listener = new Player();
		listener.worldX = 10 * 512 + 256;
		listener.worldY = 10 * 512 + 256;
		LocalPlayerHolder.localPlayer = listener;
		// kind 2 without archive 14: never any data, so it leaves after 10 cycles; sound 9, which
		// the index does not hold, leaves at once; sound 1 waits for its data however long it
		// takes; a positioned sound 2 tiles away in a range of 4 plays at (4*512 - (2*512 - 512)) /
		// (4*512) of the volume; one on another plane or out of range does not play.
		EffectEntry noData = new EffectEntry((byte) 2, 0, 1, 0, 255, 0, 256, null);
		EffectEntry unknown = new EffectEntry((byte) 1, 9, 1, 0, 255, 0, 256, null);
		EffectEntry late = new EffectEntry((byte) 1, 1, 1, 0, 255, 0, 256, null);
		EffectEntry near = new EffectEntry((byte) 1, 0, 1, 0, 255, (12 << 16) | (10 << 8) | 4, 256, null);
		EffectEntry otherPlane = new EffectEntry((byte) 1, 0, 1, 0, 255, (1 << 24) | (12 << 16) | (10 << 8) | 4, 256, null);
		EffectEntry far = new EffectEntry((byte) 1, 0, 1, 0, 255, (20 << 16) | (10 << 8) | 4, 256, null);
		SoundEffectQueue.effects[0] = noData;
		SoundEffectQueue.effects[1] = near;
		SoundEffectQueue.effects[2] = otherPlane;
		SoundEffectQueue.effects[3] = far;
		SoundEffectQueue.effects[4] = unknown;
		SoundEffectQueue.effects[5] = late;
		SoundState.effectCount = 6;
		SoundEffect.playQueued();
		assertEquals(5, SoundState.effectCount);
		assertEquals((4 * 512 - 512) * 127 / (4 * 512) << 6, near.handle.getVolume());
		assertNull(otherPlane.handle);
		assertNull(far.handle);
		CacheLoader.mixer.remove(near.handle);
		for (int i = 0; i < 10; i++) {
			SoundEffect.playQueued();
		}
		assertEquals(1, SoundState.effectCount);
		assertNull(noData.primaryData);
		assertNull(late.handle);
		sounds.missing.remove(1);
		SoundEffect.playQueued();
		assertNotNull(late.handle);
		CacheLoader.mixer.remove(late.handle);
	}

	@Test
	public void envelopesCurvesAndOptionalPairs() throws Exception {
		// A curve from 0 to 65535 over the first half and down to 0 over the second: stepped per
		// sample, it rises linearly and falls back.
		Envelope curve = new Envelope();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		envelope(out, 2, 0, 0, 0, 0, 32768, 65535, 65535, 0);
		curve.decode(new Buffer(bytes.toByteArray()));
		curve.reset();
		int[] values = new int[100];
		for (int i = 0; i < 100; i++) {
			values[i] = curve.nextValue(100);
		}
		assertEquals(0, values[0]);
		assertEquals(65535 * 25 / 50, values[25], 2);
		assertEquals(65535, values[50], 2);
		assertEquals(65535 * 24 / 49, values[75], 2); // the last point is at 99 of 100

		// Vibrato, tremolo and gate pairs present: every byte is read, so the next tone and the
		// loop points come out right; the gate starts closed and silences the start.
		bytes.reset();
		for (int pair = 0; pair < 3; pair++) {
			envelope(out, 2, 10, 10, 0, 65535, 65535, 65535);
			envelope(out, 0, 0, 0, 0, 0, 65535, 0);
		}
		SoundEffect effect = read(effect(30, 60, tone(441, 50, 0, bytes.toByteArray()), tone(882, 100, 0, null)));
		SoundSample sample = effect.toSound();
		assertEquals(100 * 22050 / 1000, sample.samples.length);
		assertEquals(30 * 22050 / 1000, sample.loopStart);
		assertEquals(60 * 22050 / 1000, sample.loopEnd);

		// Two loud tones add and clamp to the byte range.
		sample = read(effect(0, 0, tone(441, 10, 0, null), tone(441, 10, 0, null))).toSound();
		assertEquals(127, sample.samples[0]);
		assertEquals(-128, sample.samples[30]);
		// A divisor below 10 ms synthesizes nothing.
		sample = read(effect(0, 0, tone(441, 5, 0, null))).toSound();
		for (byte b : sample.samples) {
			assertEquals(0, b);
		}
	}

	@Test
	public void filterShapesTheTone() throws Exception {
		// One feed-forward pole pair (radius 0.944 at 131 Hz, gain 1): y[n] = x[n + 2] - 1.886
		// x[n + 1] + 0.891 x[n], so the flat stretches of the square wave fall to about 0 and
		// each edge overshoots to the clamp.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(tone(441, 100, 0, null));
		byte[] filtered = bytes.toByteArray();
		// replace the final 0 (no filter) with one feed-forward pole pair, unity 0, fixed
		filtered = java.util.Arrays.copyOf(filtered, filtered.length - 1 + 10);
		int at = filtered.length - 10;
		byte[] filter = { 0x10, 0, 0, 0, 0, 0, 0x40, 0, 0x40, 0 };
		System.arraycopy(filter, 0, filtered, at, 10);
		byte[] plain = read(effect(0, 0, tone(441, 100, 0, null))).toSound().samples;
		byte[] low = read(effect(0, 0, filtered)).toSound().samples;
		assertEquals(plain.length, low.length);
		int plainFull = 0, lowFull = 0;
		for (int i = 0; i < plain.length; i++) {
			plainFull += plain[i] == 127 || plain[i] == -128 ? 1 : 0;
			lowFull += low[i] == 127 || low[i] == -128 ? 1 : 0;
		}
		assertEquals(plain.length, plainFull);
		assertTrue(lowFull < plainFull / 4);
		assertEquals(0, low[12], 1);
		assertEquals(-128, low[24]);
		assertEquals(127, low[49]);
	}

	@Test
	public void definitionsOfThePartReadEveryOpcode() throws Exception {
		// InstrumentDefinition is the floor overlay definition (ResetCounterB, group 4) and
		// SynthEnvelope the particle effector (EntityDef.lookup, group 1 of the emitter archive).
		byte[] overlay = { 3, (byte) 255, (byte) 255, 5, 9, 0, (byte) 128, 10, 11, 3, 12, 13, 0x12, 0x34, 0x56, 14, 16, 16, (byte) 200, 0 };
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] { 1, 0, 2, 2, 7, 3 });
		out.writeInt(3);
		out.writeInt(4);
		out.writeInt(0);
		out.write(new byte[] { 4, 1 });
		out.writeInt(2);
		out.write(new byte[] { 6, 9, 8, 10, 0 });
		GroupCache archive = new TestArchive().put(1, 77, bytes.toByteArray()).put(4, 77, overlay).open();
		InstrumentDefinition floor = new ResetCounterB(archive).getInstrument(4, 77);
		assertEquals(-1, floor.loopStart);
		assertFalse(floor.enabled);
		assertEquals(512, floor.bufferSize);
		assertFalse(floor.looping);
		assertEquals(3, floor.volume);
		assertTrue(floor.stereo);
		assertEquals(0x123456, floor.sampleRate);
		assertEquals(64, floor.delayPeriod);
		assertEquals(200, floor.maxLevel);
		EmitterDefinition.archive = archive;
		SynthEnvelope effector = EntityDef.lookup(77, 1);
		EmitterDefinition.archive = null;
		assertEquals(1, effector.phase);
		assertEquals(-5, effector.magnitude); // length 5, inverted (opcode 10) after the threshold
		assertEquals(400, effector.threshold); // shape 1: (8 * 5 / 2) squared
		assertEquals(9, effector.level);
		assertEquals(ActionRegistryC.waveformTable[16], effector.waveformValue); // mode 2
	}

	/** Effect bytes read by SoundEffect.decode from an archive of their own. */
	static SoundEffect read(byte[] data) throws Exception {
		return SoundEffect.decode(TestArchive.groups(data), 0, 0);
	}
}

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;

/**
 * SamplePlayer's mixing rules (rates, loops, panning, fades).
 */
public class SoundOutputTest {

	@Rule
	public final SoundSynthesisTest.Globals globals = new SoundSynthesisTest.Globals();

	/** Mixes player into a mono buffer of n frames. */
	private static int[] mix(SamplePlayer player, int n) {
		int[] out = new int[n];
		player.mix(out, 0, n);
		return out;
	}

	@Test
	public void ratesAndLoops() {
		byte[] ramp = { 0, 64, -64, 32 };
		// half speed interpolates between neighbours: 0, 32, 64, 0, -64, ...; the last sample
		// fades toward 0 past the end, and the player then leaves its mixer
		SamplePlayer half = SamplePlayer.create(new SoundSample(11025, ramp, 0, 0), 128, 64, 8192);
		int[] out = mix(half, 10);
		int[] expected = { 0, 32, 64, 0, -64, -16, 32, 16, 0, 0 };
		for (int i = 0; i < 10; i++) {
			assertEquals("frame " + i, expected[i] * 64 * 4, out[i]);
		}
		assertTrue(half.isOutOfBounds());

		// a wrapping loop over samples 1..2 played 2 more times: 0, 64, -64, 64, -64, 64, -64, 32
		SamplePlayer looped = SamplePlayer.create(new SoundSample(22050, ramp, 1, 3), 256, 64, 8192);
		looped.setLoopCount(2);
		out = mix(looped, 10);
		int[] wrapped = { 0, 64, -64, 64, -64, 64, -64, 32, 0, 0 };
		for (int i = 0; i < 10; i++) {
			assertEquals("frame " + i, wrapped[i] * 64 * 4, out[i]);
		}

		// a bouncing loop turns at each end: forward over 1..2, then back from the mirrored
		// position 767 (255/256 of sample 2 over sample 1) to 1, and forward again
		SoundSample bounce = new SoundSample(22050, ramp, 1, 3, true);
		SamplePlayer bouncing = SamplePlayer.create(bounce, 256, 64, 8192);
		bouncing.setLoopCount(-1);
		out = mix(bouncing, 8);
		int turn = (64 << 8) + (-128 * 255);
		int[] turned = { 0, 64 << 8, -64 << 8, turn, 64 << 8, 64 << 8, -64 << 8, turn };
		for (int i = 0; i < 8; i++) {
			assertEquals("frame " + i, turned[i], out[i]);
		}

		// backward from the end, then out of the start
		SamplePlayer backward = SamplePlayer.create(new SoundSample(22050, ramp, 0, 0), 256, 64, 8192);
		backward.setPosition(3 << 8);
		backward.setDirection(true);
		out = mix(backward, 6);
		int[] reversed = { 32, -64, 64, 0, 0, 0 };
		for (int i = 0; i < 6; i++) {
			assertEquals("frame " + i, reversed[i] * 64 * 4, out[i]);
		}
		assertEquals(256, backward.getRate());
	}

	@Test
	public void panningAndFades() {
		AudioMode.stereo = true;
		byte[] flat = new byte[400];
		java.util.Arrays.fill(flat, (byte) 100);
		// pan 0 is all left (sqrt 2 louder), 8192 the centre, 16384 all right
		int[][] sides = { { 0, 91, 0 }, { 8192, 64, 64 }, { 16384, 0, 91 } };
		for (int[] side : sides) {
			SamplePlayer player = SamplePlayer.create(new SoundSample(22050, flat, 0, 0), 256, 64, side[0]);
			int[] out = new int[8];
			player.mix(out, 0, 4);
			assertEquals(100 * side[1] * 4, out[0]);
			assertEquals(100 * side[2] * 4, out[1]);
			assertEquals(out[0], out[6]);
		}

		// a fade out over 100 frames falls step by step to silence and leaves the mixer
		AudioMixer mixer = new AudioMixer();
		SamplePlayer fading = SamplePlayer.create(new SoundSample(22050, flat, 0, 0), 256, 6400, 8192);
		mixer.add(fading);
		fading.fadeOut(100);
		int[] out = new int[2 * 200];
		mixer.mix(out, 0, 200);
		assertTrue(out[0] > out[100] && out[100] > out[190] && out[100] > 0);
		assertEquals(0, out[2 * 150]);
		assertFalse(fading.isQueued((byte) 0));
		assertEquals(0, fading.getVolume());

		// a ramp to a new volume reaches it exactly (the remainder is stepped by one)
		SamplePlayer ramping = SamplePlayer.create(new SoundSample(22050, flat, 0, 0), 256, 0, 8192);
		ramping.rampTo(30, 100, 8192);
		assertTrue(ramping.isRamping());
		out = new int[2 * 200];
		ramping.mix(out, 0, 200);
		assertFalse(ramping.isRamping());
		assertEquals(100 * 100 * 4, out[2 * 199]);
		// a silent player still moves on, and ends at the end of its sample
		SamplePlayer silent = SamplePlayer.create(new SoundSample(22050, flat, 0, 0), 256, 0, 8192);
		mixer.add(silent);
		mixer.mix(new int[2 * 500], 0, 500);
		assertFalse(silent.isQueued((byte) 0));
		assertNull(SamplePlayer.create(new SoundSample(22050, new byte[0], 0, 0), 256, 64, 8192));
	}
}

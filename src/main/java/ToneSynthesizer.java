/*
 * Synthesizes one tone into a shared 16-bit sample buffer. readTone decodes envelopes, a voice
 * table, echo settings and a filter from a Buffer; generate then sums up to five delayed voices
 * driven by the first two envelopes with optional vibrato and tremolo, applies the gate, echo and
 * IIR filter in that order, and clamps the result. The sine, noise and scratch tables are static
 * and shared by every instance, so each generate call overwrites the array the previous call
 * returned.
 */
import java.util.Random;

final class ToneSynthesizer {

	private static int[] samples;
	private static int[] sineTable;
	private static int[] noiseTable;
	private static int[] phases;
	private static int[] phaseBaseStep;
	private static int[] phaseScaleStep;
	private static int[] delaySamples;
	private static int[] volumes;
	private Envelope pitchEnvelope;
	private Envelope pitchStepEnvelope;
	private Envelope tremoloEnvelope;
	private Envelope tremoloDepthEnvelope;
	private Envelope vibratoEnvelope;
	private Envelope vibratoDepthEnvelope;
	private Envelope pulseEnvelope;
	private Envelope pulseWidthEnvelope;
	private Envelope filterEnvelope;
	private SynthIirFilter filter;
	private int reverbFeedback;
	private int reverbDelay;
	int length;
	int startOffset;

	static {
		// Seeded with 0, so every run builds the same noise; nextInt() & 2 is 0 or 2, giving
		// entries of -1 or +1.
		noiseTable = new int[32768];
		Random random = new Random(0L);
		for (int i = 0; i < 32768; i++) {
			noiseTable[i] = (random.nextInt() & 2) - 1;
		}
		sineTable = new int[32768];
		for (int i = 0; i < 32768; i++) {
			sineTable[i] = (int) (Math.sin(i / 5215.1903) * 16384.0);
		}
		// Scratch output for generate; sampleCount may not exceed its 220500 entries.
		samples = new int[220500];
		phaseBaseStep = new int[5];
		phaseScaleStep = new int[5];
		delaySamples = new int[5];
		phases = new int[5];
		volumes = new int[5];
	}
	/**
	 * Drops every shared table; the static block does not run again, so generate after this call
	 * dereferences null arrays.
	 */
	public static void releaseTables() {
		samples = null;
		noiseTable = null;
		sineTable = null;
		phases = null;
		delaySamples = null;
		volumes = null;
		phaseScaleStep = null;
		phaseBaseStep = null;
	}
	private int[] delays = new int[5];
	private int[] amplitudes = new int[5];
	private int[] semitones;

	public ToneSynthesizer() {
		// A reverbDelay of 0 keeps the echo off until readTone supplies a delay.
		reverbFeedback = 100;
		semitones = new int[5];
		startOffset = 0;
		length = 500;
		reverbDelay = 0;
	}

	final void readTone(Buffer sub) {
		pitchEnvelope = new Envelope();
		pitchEnvelope.decode(sub);
		pitchStepEnvelope = new Envelope();
		pitchStepEnvelope.decode(sub);
		// each optional envelope pair is present only if the next byte is non-zero
		if (sub.getUnsignedByte(255) != 0) {
			sub.position--;
			vibratoEnvelope = new Envelope();
			vibratoEnvelope.decode(sub);
			vibratoDepthEnvelope = new Envelope();
			vibratoDepthEnvelope.decode(sub);
		}
		if (sub.getUnsignedByte(255) != 0) {
			sub.position--;
			tremoloEnvelope = new Envelope();
			tremoloEnvelope.decode(sub);
			tremoloDepthEnvelope = new Envelope();
			tremoloDepthEnvelope.decode(sub);
		}
		if (sub.getUnsignedByte(255) != 0) {
			sub.position--;
			pulseEnvelope = new Envelope();
			pulseEnvelope.decode(sub);
			pulseWidthEnvelope = new Envelope();
			pulseWidthEnvelope.decode(sub);
		}
		// The voice list ends at the first zero amplitude; each entry is an amplitude, a semitone
		// offset and a delay.
		for (int i = 0; i < 10; i++) {
			int method2845 = sub.getUnsignedSmart(-32768);
			if (method2845 == 0) {
				break;
			}
			amplitudes[i] = method2845;
			semitones[i] = sub.getSmartUnsigned(-1);
			delays[i] = sub.getUnsignedSmart(-32768);
		}
		reverbDelay = sub.getUnsignedSmart(-32768);
		reverbFeedback = sub.getUnsignedSmart(-32768);
		// Read as unsigned shorts, replacing the constructor defaults of 500 and 0.
		length = sub.getUnsignedShort(false);
		startOffset = sub.getUnsignedShort(false);
		filter = new SynthIirFilter();
		filterEnvelope = new Envelope();
		filter.decodeFilter(sub, filterEnvelope);
	}

	/**
	 * Maps the low 15 bits of phase to one waveform sample scaled by amplitude: shape 1 is plus or
	 * minus amplitude split at 16384, 2 the sine table shifted down 14 bits, 3 a ramp rising from
	 * -amplitude, 4 the noise table; any other shape is silent. Example: shape 3, phase 16384,
	 * amplitude 100 gives (16384*100>>14)-100 = 0.
	 */
	private final int oscillate(int phase, int amplitude, int shape) {
		if (shape == 1) {
			if ((phase & 0x7fff) < 16384)
				return amplitude;
			else
				return -amplitude;
		}
		if (shape == 2) {
			return sineTable[phase & 0x7fff] * amplitude >> 14;
		}
		if (shape == 3) {
			return ((phase & 0x7fff) * amplitude >> 14) - amplitude;
		}
		if (shape == 4) {
			return noiseTable[phase / 2607 & 0x7fff] * amplitude;
		}
		return 0;
	}

	final int[] generate(int sampleCount, int divisor) {
		// Only the first sampleCount entries are cleared; with divisor below 10 that silent buffer
		// is returned at once.
		ArrayUtil.clear(samples, 0, sampleCount);
		if (divisor < 10)
			return samples;
		// Samples per unit of divisor; delays and the echo offset are multiplied by it and phase
		// steps divided by it.
		double ratio = sampleCount / (divisor + 0.0);
		pitchEnvelope.reset();
		pitchStepEnvelope.reset();
		int vibratoStep = 0;
		int vibratoBase = 0;
		int vibratoPhase = 0;
		if (vibratoEnvelope != null) {
			vibratoEnvelope.reset();
			vibratoDepthEnvelope.reset();
			vibratoStep = (int) ((vibratoEnvelope.endValue - vibratoEnvelope.startValue) * 32.768 / ratio);
			vibratoBase = (int) (vibratoEnvelope.startValue * 32.768 / ratio);
		}
		int tremoloStep = 0;
		int tremoloBase = 0;
		int tremoloPhase = 0;
		if (tremoloEnvelope != null) {
			tremoloEnvelope.reset();
			tremoloDepthEnvelope.reset();
			tremoloStep = (int) ((tremoloEnvelope.endValue - tremoloEnvelope.startValue) * 32.768 / ratio);
			tremoloBase = (int) (tremoloEnvelope.startValue * 32.768 / ratio);
		}
		for (int voice = 0; voice < 5; voice++) {
			if (amplitudes[voice] != 0) {
				phases[voice] = 0;
				delaySamples[voice] = (int) (delays[voice] * ratio);
				// Percent amplitude to 14-bit fixed point: 100 becomes 16384.
				volumes[voice] = (amplitudes[voice] << 14) / 100;
				// Each voice's phase advances by a fixed base from the envelope start plus the
				// envelope's per-sample value times this scale, which grows by the Math.pow factor
				// for each semitone.
				phaseScaleStep[voice] = (int) ((pitchEnvelope.endValue - pitchEnvelope.startValue) * 32.768 * Math.pow(1.0057929410678534, semitones[voice]) / ratio);
				phaseBaseStep[voice] = (int) (pitchEnvelope.startValue * 32.768 / ratio);
			}
		}
		for (int n = 0; n < sampleCount; n++) {
			int pitch = pitchEnvelope.nextValue(sampleCount);
			int amplitude = pitchStepEnvelope.nextValue(sampleCount);
			if (vibratoEnvelope != null) {
				int vibratoValue = vibratoEnvelope.nextValue(sampleCount);
				int vibratoDepth = vibratoDepthEnvelope.nextValue(sampleCount);
				pitch += oscillate(vibratoPhase, vibratoDepth, vibratoEnvelope.shape) >> 1;
				vibratoPhase += (vibratoValue * vibratoStep >> 16) + vibratoBase;
			}
			if (tremoloEnvelope != null) {
				int tremoloValue = tremoloEnvelope.nextValue(sampleCount);
				int tremoloDepth = tremoloDepthEnvelope.nextValue(sampleCount);
				// With a zero oscillator output the factor is 32768>>15 = 1, leaving amplitude
				// unchanged; halving the oscillator keeps the swing around that.
				amplitude = amplitude * ((oscillate(tremoloPhase, tremoloDepth, tremoloEnvelope.shape) >> 1) + 32768) >> 15;
				tremoloPhase += (tremoloValue * tremoloStep >> 16) + tremoloBase;
			}
			for (int v = 0; v < 5; v++) {
				if (amplitudes[v] != 0) {
					// A delayed voice is written ahead by its delay; samples landing at or past
					// sampleCount are dropped and its phase then stops advancing.
					int voiceStart = n + delaySamples[v];
					if (voiceStart < sampleCount) {
						samples[voiceStart] += oscillate(phases[v], amplitude * volumes[v] >> 15, pitchEnvelope.shape);
						phases[v] += (pitch * phaseScaleStep[v] >> 16) + phaseBaseStep[v];
					}
				}
			}
		}
		// gate the output on and off, silencing samples while the gate is on
		if (pulseEnvelope != null) {
			pulseEnvelope.reset();
			pulseWidthEnvelope.reset();
			int phaseAcc = 0;
			int pulseState = 0;
			int pulseOn = 1;
			for (int n = 0; n < sampleCount; n++) {
				int pulseValue = pulseEnvelope.nextValue(sampleCount);
				int widthValue = pulseWidthEnvelope.nextValue(sampleCount);
				int threshold;
				if (pulseOn != 0) {
					threshold = pulseEnvelope.startValue + ((pulseEnvelope.endValue - pulseEnvelope.startValue) * pulseValue >> 8);
				} else {
					threshold = pulseEnvelope.startValue + ((pulseEnvelope.endValue - pulseEnvelope.startValue) * widthValue >> 8);
				}
				// The accumulator gains 256 per sample and flips the gate when it reaches the
				// threshold, so larger thresholds give longer runs; the gate starts on, silencing
				// from the first sample.
				phaseAcc += 256;
				if (phaseAcc >= threshold) {
					phaseAcc = 0;
					pulseOn = pulseOn == 0 ? 1 : 0;
				}
				if (pulseOn != 0) {
					samples[n] = 0;
				}
			}
		}
		// echo: add a delayed, attenuated copy of the signal
		if (reverbDelay > 0 && reverbFeedback > 0) {
			int reverbShift = (int) (reverbDelay * ratio);
			// Runs forward in place, so echoed samples are echoed again: with shift 100 and
			// feedback 50, sample 200 gains half of sample 100, which already holds half of sample
			// 0.
			for (int n = reverbShift; n < sampleCount; n++) {
				samples[n] += samples[n - reverbShift] * reverbFeedback / 100;
			}
		}
		// IIR filter; coefficients are recomputed every 128 samples
		if (filter.orders[0] > 0 || filter.orders[1] > 0) {
			filterEnvelope.reset();
			int filterValue = filterEnvelope.nextValue(sampleCount + 1);
			int computedA = filter.computeFilter(0, (float) filterValue / 65536.0F);
			int computedB = filter.computeFilter(1, (float) filterValue / 65536.0F);
			// The filter runs only when the buffer holds at least both orders' worth of samples.
			if (sampleCount >= computedA + computedB) {
				int n = 0;
				int limitB = computedB;
				if (limitB > sampleCount - computedA) {
					limitB = sampleCount - computedA;
				}
				// Start-up phase: only the n outputs written so far feed back, since there is no
				// history before sample 0.
				for (; n < limitB; n++) {
					// Input is read up to computedA samples ahead while the output overwrites
					// samples[n], so filtering in place never reads an input it has already
					// replaced.
					int acc = (int) ((long) samples[n + computedA] * (long) SynthIirFilter.gainFixed >> 16);
					for (int k = 0; k < computedA; k++) {
						acc += (int) ((long) samples[n + computedA - 1 - k] * (long) SynthIirFilter.coefficients[0][k] >> 16);
					}
					for (int k = 0; k < n; k++) {
						acc -= (int) ((long) samples[n - 1 - k] * (long) SynthIirFilter.coefficients[1][k] >> 16);
					}
					samples[n] = acc;
					filterValue = filterEnvelope.nextValue(sampleCount + 1);
				}
				// limit marks the end of each 128-sample block, capped where the look-ahead would
				// run past the buffer.
				int limit = 128;
				while (true) {
					if (limit > sampleCount - computedA) {
						limit = sampleCount - computedA;
					}
					for (; n < limit; n++) {
						int acc = (int) ((long) samples[n + computedA] * (long) SynthIirFilter.gainFixed >> 16);
						for (int k = 0; k < computedA; k++) {
							acc += (int) ((long) samples[n + computedA - 1 - k] * (long) SynthIirFilter.coefficients[0][k] >> 16);
						}
						for (int k = 0; k < computedB; k++) {
							acc -= (int) ((long) samples[n - 1 - k] * (long) SynthIirFilter.coefficients[1][k] >> 16);
						}
						samples[n] = acc;
						filterValue = filterEnvelope.nextValue(sampleCount + 1);
					}
					if (n >= sampleCount - computedA) {
						for (; n < sampleCount; n++) {
							int acc = 0;
							// Near the end the feed-forward terms skip indexes past sampleCount by
							// starting k at the overrun.
							for (int k = n + computedA - sampleCount; k < computedA; k++) {
								acc += (int) ((long) samples[n + computedA - 1 - k] * (long) SynthIirFilter.coefficients[0][k] >> 16);
							}
							for (int k = 0; k < computedB; k++) {
								acc -= (int) ((long) samples[n - 1 - k] * (long) SynthIirFilter.coefficients[1][k] >> 16);
							}
							samples[n] = acc;
							filterEnvelope.nextValue(sampleCount + 1);
						}
						break;
					}
					computedA = filter.computeFilter(0, (float) filterValue / 65536.0F);
					computedB = filter.computeFilter(1, (float) filterValue / 65536.0F);
					limit += 128;
				}
			}
		}
		// Clamps every sample to the signed 16-bit range.
		for (int n = 0; n < sampleCount; n++) {
			if (samples[n] < -32768) {
				samples[n] = -32768;
			}
			if (samples[n] > 32767) {
				samples[n] = 32767;
			}
		}
		return samples;
	}
}

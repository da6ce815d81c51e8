/**
 * A sound as 8-bit signed mono PCM at a sample rate, with loop points in samples (played by
 * SamplePlayer).
 */
final class SoundSample extends LinkedNode {

	int sampleRate;
	byte[] samples;
	int loopStart;
	int loopEnd;
	boolean looping;

	SoundSample(int sampleRate, byte[] samples, int loopStart, int loopEnd) {
		this.sampleRate = sampleRate;
		this.samples = samples;
		this.loopStart = loopStart;
		this.loopEnd = loopEnd;
	}

	SoundSample(int sampleRate, byte[] samples, int loopStart, int loopEnd, boolean looping) {
		this(sampleRate, samples, loopStart, loopEnd);
		this.looping = looping;
	}
}

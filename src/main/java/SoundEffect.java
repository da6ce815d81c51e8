final class SoundEffect {

	static final SoundEffect decode(GroupCache cache, int group, int file) {
		byte[] data = cache.getFileData(group, -23360, file);
		if (data == null) {
			return null;
		}
		SoundEffect sound = new SoundEffect(new Buffer(data));
		return sound;
	}

	private SoundEffect() {
		tones = new ToneSynthesizer[10];
	}

	private SoundEffect(Buffer buffer) {
		tones = new ToneSynthesizer[10];
		for (int i = 0; i < 10; i++) {
			// A zero byte means no tone in this slot and is consumed. A nonzero byte is rewound so
			// readTone reads it again.
			if (buffer.getUnsignedByte(255) != 0) {
				buffer.position--;
				tones[i] = new ToneSynthesizer();
				tones[i].readTone(buffer);
			}
		}
		loopStart = buffer.getUnsignedShort(false);
		loopEnd = buffer.getUnsignedShort(false);
	}

	final SoundSample toSound() {
		byte[] buffer = mixEnvelopes();
		// Times are in milliseconds at 22050 Hz, so a loop start of 500 becomes sample 11025.
		return new SoundSample(22050, buffer, (22050 * loopStart) / 1000,
				(22050 * loopEnd) / 1000);
	}

	private final byte[] mixEnvelopes() {
		int sampleCount = 0;
		for (int envelope = 0; envelope < 10; envelope++) {
			if (tones[envelope] != null && tones[envelope].length + tones[envelope].startOffset > sampleCount) {
				sampleCount = tones[envelope].length + tones[envelope].startOffset;
			}
		}

		if (sampleCount == 0) {
			return new byte[0];
		}

		byte[] sampleBuffer = new byte[(sampleCount * 22050) / 1000];

		for (int pos = 0; pos < 10; pos++) {
			if (tones[pos] == null) {
				continue;
			}
			int length = (tones[pos].length * 22050) / 1000;
			int start = (tones[pos].startOffset * 22050) / 1000;
			int[] values = tones[pos].generate(length, tones[pos].length);
			for (int i1 = 0; i1 < length; i1++) {
				int val = sampleBuffer[i1 + start] + (values[i1] >> 8);
				// True when val is outside -128..127. val >> 31 ^ 0x7f clamps it, giving 127 for
				// 200 and -128 for -200.
				if ((val + 128 & ~0xff) != 0) {
					val = val >> 31 ^ 0x7f;
				}
				sampleBuffer[i1 + start] = (byte) val;
			}
		}
		return sampleBuffer;
	}

	final int trimEnvelopes() {
		// Sentinel that survives only when no tone exists.
		int siliceLength = 9999999;

		for (int env = 0; env < 10; env++) {
			if (tones[env] != null && tones[env].startOffset / 20 < siliceLength) {
				siliceLength = tones[env].startOffset / 20;
			}
		}

		if (loopStart < loopEnd && loopStart / 20 < siliceLength) {
			siliceLength = loopStart / 20;
		}

		// Returns the leading silence removed, in 20 ms steps. An earliest start of 130 ms gives 6
		// and shifts every tone back by 120 ms.
		if (siliceLength == 9999999 || siliceLength == 0) {
			return 0;
		}

		for (int env = 0; env < 10; env++) {
			if (tones[env] != null) {
				tones[env].startOffset -= siliceLength * 20;
			}
		}

		// The loop points move only when they form a valid range.
		if (loopStart < loopEnd) {
			loopStart -= siliceLength * 20;
			loopEnd -= siliceLength * 20;
		}

		return siliceLength;
	}

	private ToneSynthesizer tones[];
	private int loopStart;
	private int loopEnd;
}

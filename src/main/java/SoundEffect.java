final class SoundEffect {

	static final SoundEffect decode(GroupCache cache, int group, int file) {
		byte[] data = cache.getFileData(group, -23360, file);
		if (data == null) {
			return null;
		}
		SoundEffect sound = new SoundEffect(new Buffer(data));
		return sound;
	}

	/**
	 * Plays the queued sound effects (SoundEffectQueue.effects, the first SoundState.effectCount);
	 * run once a game cycle (20 ms). Kind 1 is synthesized from archive 4 (its leading silence,
	 * trimEnvelopes, is added to the delay), kind 2 decoded from archive 14 (CompressedSound); an
	 * entry whose data is on its way waits, its delay counting from when it is in (one the
	 * archive's index does not hold leaves the queue). Once its delay (heightOffset, cycles) has run out it
	 * starts once in CacheLoader.mixer: at rate planeValue (256 normal), sizeValue loops, volume
	 * yValue (0..255) times the sound effect volume, or for a positioned one (xValue: plane << 24
	 * | tile x << 16 | tile y << 8 | range in tiles) the area sound volume faded over the range
	 * from the local player. An entry leaves the queue 10 cycles after it was due.
	 */
	static final void playQueued() {
		for (int i = 0; i < SoundState.effectCount; i++) {
			EffectEntry entry = SoundEffectQueue.effects[i];
			GroupCache archive = entry.kind == 1 ? PlaneLimits.archive4 : DisplayState.archive14;
			boolean absent = false;
			if (entry.primaryData == null && archive != null) {
				if (entry.kind == 1) {
					if (entry.sound == null && (entry.sound = decode(archive, entry.idValue, 0)) != null)
						entry.heightOffset += entry.sound.trimEnvelopes();
					if (entry.sound != null)
						entry.primaryData = entry.sound.toSound();
				} else {
					if (entry.reader == null)
						entry.reader = CompressedSound.createFromArchive(archive, entry.idValue, 0);
					if (entry.reader != null)
						entry.primaryData = entry.reader.decodeAudio(null);
				}
				// While its data is on its way the entry waits; one the archive's index does not hold leaves.
				absent = entry.primaryData == null && archive.getGroupCount(-125) != -1 && archive.getFileIds(entry.idValue, 0) == null;
				if (entry.primaryData == null && !absent)
					continue;
			}
			if (absent || --entry.heightOffset < -10) {
				SoundState.effectCount--;
				System.arraycopy(SoundEffectQueue.effects, i + 1, SoundEffectQueue.effects, i, SoundState.effectCount - i);
				SoundEffectQueue.effects[SoundState.effectCount] = null;
				i--;
				continue;
			}
			if (entry.primaryData == null || entry.heightOffset >= 0)
				continue;
			SettingsRecord settings = SettingsHolder.settings;
			int volume = settings == null ? 127 : settings.slot28Setting.getValue((byte) -120);
			if (entry.xValue != 0) {
				Player listener = LocalPlayerHolder.localPlayer;
				int range = (entry.xValue & 0xff) << 9;
				volume = 0;
				if (listener != null && range > 0 && (entry.xValue >> 24 & 3) == listener.plane) {
					int dx = Math.abs(((entry.xValue >> 16 & 0xff) << 9) + 256 - listener.worldX);
					int dy = Math.abs(((entry.xValue >> 8 & 0xff) << 9) + 256 - listener.worldY);
					int distance = Math.max(0, dx + dy - 512);
					if (distance < range)
						volume = (range - distance) * (settings == null ? 127 : settings.slot30Setting.getValue((byte) -120)) / range;
				}
			}
			volume = volume * entry.yValue / 255;
			SoundSample sample = entry.primaryData;
			if (volume > 0 && (entry.handle = SamplePlayer.create(sample, entry.planeValue * sample.sampleRate / AudioConfig.sampleRate, volume << 6, 8192)) != null) {
				entry.handle.setLoopCount(Math.max(0, entry.sizeValue - 1));
				CacheLoader.mixer.add(entry.handle);
			}
			entry.heightOffset = -100;
		}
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

/**
 * Holds one set of sound-shaping values, built either from defaults or from a Buffer. The Buffer
 * constructor reads a flag byte. Bits 1, 2, 4 and 8 mark an int and three unsigned shorts; the
 * shorts are stored as value/256 (256 gives 1.0). These four values are kept only when a settings
 * slot reads 1 and the context reports more than zero lights; otherwise they are read and dropped.
 * Bits 16, 32, 64 and 128 mark three shorts, an int, a short and six shorts for the mixer lookup.
 * read sets startLevel and attack to byte*8/255 and endLevel to byte*scale/255. sameAs compares
 * every field except the three bands.
 */
final class SoundEnvelope {

	int mode;
	int bandLow;
	int bandMid;
	int bandHigh;
	int release;
	int delay;
	float endLevel;
	float attack;
	SoundMixer mixer;
	float startLevel;
	float bandGain;
	float feedback;
	float decay;
	static int equalsCount;
	static int readCount;
	static int clampCount;
	static int tickCount;
	static int checkCount;

	static final boolean checkFlags(int key, int value) {
		++checkCount;
		if (key != 9713) {
			return true;
		} else if (value != 7 && ~value != -10) {
			return false;
		} else {
			return true;
		}
	}

	static final int clampValue(int value, int guard, int max, int min) {
		if (guard > -107) {
			return -77;
		} else {
			++clampCount;
			if (~min >= ~value) {
				if (~value < ~max) {
					return max;
				} else {
					return value;
				}
			} else {
				return min;
			}
		}
	}

	public SoundEnvelope() {
		attack = 0.25F;
		startLevel = 1.0F;
		mode = LinkedNodeSub22.mode;
		endLevel = 1.0F;
		feedback = 0.69921875F;
		decay = 1.2F;
		release = LinkedNodeSub50.defaultColor;
		mixer = RenderHelper.soundMixer;
		delay = 0;
		bandGain = 1.1523438F;
		bandLow = bandHigh = -50;
		bandMid = -60;
	}

	SoundEnvelope(Buffer buffer) {
		attack = 0.25F;
		startLevel = 1.0F;
		endLevel = 1.0F;
		int flags = buffer.getUnsignedByte(255);
		if (~SettingsHolder.settings.slot3Setting.getValue((byte) -125) == -2 && ~DisplayList.renderContext.getMaxLights() < -1) {
			if ((1 & flags) == 0) {
				release = LinkedNodeSub50.defaultColor;
			} else {
				release = buffer.getInt((byte) 115);
			}

			if (~(2 & flags) != -1) {
				bandGain = buffer.getUnsignedShort(false) / 256.0F;
			} else {
				bandGain = 1.1523438F;
			}

			if (~(flags & 4) != -1) {
				feedback = buffer.getUnsignedShort(false) / 256.0F;
			} else {
				feedback = 0.69921875F;
			}

			if (~(8 & flags) != -1) {
				decay = buffer.getUnsignedShort(false) / 256.0F;
			} else {
				decay = 1.2F;
			}
		} else {
			// Skip the values that are present but unused here.
			if ((flags & 1) != 0) {
				buffer.getInt((byte) 120);
			}

			if ((flags & 2) != 0) {
				buffer.getUnsignedShort(false);
			}

			if ((4 & flags) != 0) {
				buffer.getUnsignedShort(false);
			}

			if ((8 & flags) != 0) {
				buffer.getUnsignedShort(false);
			}

			bandGain = 1.1523438F;
			release = LinkedNodeSub50.defaultColor;
			decay = 1.2F;
			feedback = 0.69921875F;
		}

		if (~(flags & 16) == -1) {
			bandLow = bandHigh = -50;
			bandMid = -60;
		} else {
			bandLow = buffer.getShort((byte) -92);
			bandMid = buffer.getShort((byte) -65);
			bandHigh = buffer.getShort((byte) -93);
		}

		if (~(32 & flags) != -1) {
			mode = buffer.getInt((byte) 126);
		} else {
			mode = LinkedNodeSub22.mode;
		}

		if (~(64 & flags) == -1) {
			delay = 0;
		} else {
			delay = buffer.getUnsignedShort(false);
		}

		if (~(flags & 128) == -1) {
			mixer = RenderHelper.soundMixer;
		} else {
			int first = buffer.getUnsignedShort(false);
			int second = buffer.getUnsignedShort(false);
			int third = buffer.getUnsignedShort(false);
			int fourth = buffer.getUnsignedShort(false);
			int fifth = buffer.getUnsignedShort(false);
			mixer = ModelCache.getCachedModel((byte) -125, third, fourth, buffer.getUnsignedShort(false), fifth, first, second);
		}

	}

	final void read(int scale, Buffer buffer) {
		startLevel = 8 * buffer.getUnsignedByte(scale + 247) / 255.0F;
		++readCount;
		attack = buffer.getUnsignedByte(255) * 8 / 255.0F;
		endLevel = buffer.getUnsignedByte(255) * scale / 255.0F;
	}

	final boolean sameAs(SoundEnvelope other, byte guard) {
		if (guard != 4) {
			mode = 53;
		}

		++equalsCount;
		if (other.release == release && other.bandGain == bandGain && other.feedback == feedback && decay == other.decay && attack == other.attack && other.startLevel == startLevel && endLevel == other.endLevel && ~mode == ~other.mode && ~other.delay == ~delay && other.mixer == mixer) {
			return true;
		} else {
			return false;
		}
	}
}

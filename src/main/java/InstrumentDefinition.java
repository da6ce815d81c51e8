/**
 * Holds one set of playback parameters. The constructor fills in defaults, and readParameters then
 * overwrites some of them by reading opcode bytes from a Buffer until it reaches a zero, passing
 * each opcode to readParameter to read its operand. Static counters tally calls, and
 * releaseResources drops the shared static references.
 */
final class InstrumentDefinition {
	/** Floor triangle count of each blend-set tile shape (see TileShapeTables). */
	static int[] overlayIndex = TileShapeTables.blendFloorCount;
	boolean stereo;
	boolean looping;
	int volume;
	int startOffset;
	int endOffset;
	int loopStart;
	int maxLevel;
	int delayPeriod;
	int bufferSize;
	int sampleRate;
	boolean enabled;
	int pitchShift;
	ResetCounterB resetCounter;
	/** Whether interface components may be dragged (OctantOperation.updateDrag). */
	static boolean dragEnabled = true;
	static boolean ready = false;
	static int envelopeUpdates, parseCount, decodeCount, resetCount;
	static int[] noteTable = {0, 4, 3, 3, 1, 1, 3, 5, 1, 5, 3, 6, 4};
	static ParticleArchive particleArchive;
	static TimeSource timeSource;


	public InstrumentDefinition() {
		volume = 8;
		bufferSize = 512;
		enabled = true;
		maxLevel = 127;
		delayPeriod = 64;
		looping = true;
		pitchShift = 0;
		startOffset = -1;
		stereo = false;
		sampleRate = 1190717;
		loopStart = -1;
	}

	/**
	 * Decodes only when tag is -22819, which makes tag + 23074 equal 255. Opcode 2 reads loopStart
	 * as one byte; opcode 3 reads it as two bytes, with 65535 meaning -1. Opcodes 9 and 14 shift
	 * by counts whose low five bits are 2, so their values are multiplied by 4. Other opcodes read
	 * no bytes, yet every opcode bumps resetCount.
	 */
	private final void readParameter(int tag, int opcode, Buffer buffer) {
		if (tag == -22819) {
			if (opcode == 1) {
				pitchShift = ParticleEmitter.resolveSlot((byte) -119, buffer.getMediumLE(119));
			} else if (~opcode != -3) {
				if (~opcode != -4) {
					if (opcode == 5) {
						enabled = false;
					} else if (opcode == 7) {
						startOffset = ParticleEmitter.resolveSlot((byte) 127, buffer.getMediumLE(87));
					} else if (~opcode != -9) {
						if (~opcode != -10) {
							if (~opcode == -11) {
								looping = false;
							} else if (~opcode != -12) {
								if (opcode != 12) {
									if (~opcode == -14) {
										sampleRate = buffer.getMediumLE(84);
									} else if (opcode == 14) {
										delayPeriod = buffer.getUnsignedByte(tag + 23074) << -1813813662;
									} else if (~opcode == -17) {
										maxLevel = buffer.getUnsignedByte(255);
									}
								} else {
									stereo = true;
								}
							} else {
								volume = buffer.getUnsignedByte(255);
							}
						} else {
							bufferSize = buffer.getUnsignedShort(false) << -457988222;
						}
					} else {
						resetCounter.value = endOffset;
					}
				} else {
					loopStart = buffer.getUnsignedShort(false);
					if (loopStart == 65535) {
						loopStart = -1;
					}
				}
			} else {
				loopStart = buffer.getUnsignedByte(255);
			}
			resetCount++;
		}
	}


	/**
	 * A mode of 50 or less first runs applyVolume(-84). The stream must end with opcode 0, or the
	 * loop keeps reading.
	 */
	final void readParameters(int mode, Buffer buffer) {
		decodeCount++;
		if (mode <= 50) {
			applyVolume(-84);
		}
		while (true) {
			int opcode = buffer.getUnsignedByte(255);
			if (opcode == 0) {
				break;
			}
			readParameter(-22819, opcode, buffer);
		}
	}

	public static void releaseResources(boolean z) {
		if (z == false) {
			releaseResources(true);
		}
		particleArchive = null;
		noteTable = null;
		timeSource = null;
	}

	final void applyVolume(int i) {
		envelopeUpdates++;
		int unusedValue = -93 % ((i - 23) / 61);
		// Java keeps the low five bits of 458365544, which are 8. So volume moves up one byte and
		// endOffset is ORed below it. For i = -84, the divisor (i - 23) / 61 is -1.
		volume = volume << 458365544 | endOffset;
	}
}

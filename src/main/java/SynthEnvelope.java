/**
 * Holds one envelope's parameters, read from a Buffer as opcodes with their values until opcode 0.
 * computeDerived turns them into a vector length, a waveform value and a threshold. readParams
 * dispatches each opcode to readOpcode and runs computeDerived only when defaultRest is nonzero.
 * Static helpers load a class by name and map each BufferUsage to a fixed int code.
 */
final class SynthEnvelope {

	static int parseCount;
	static int glTypeCount;
	static int readCount;
	static int computeCount;
	static int defaultOne;
	static int instanceCount;
	static int unusedCount;

	static final SynthEnvelopeBase createInstance(byte signed) {
		instanceCount++;
		try {
			if (signed>-25) {
				createInstance((byte) -23);
			}
			// Any failure to find or instantiate the class, errors included, is swallowed and
			// yields null.
			return (SynthEnvelopeBase) Class.forName("Class28_Sub1").newInstance();
		} catch (Throwable cnfe) {
			return null;
		}
	}

	/**
	 * Maps each BufferUsage constant to its own int code. Any signed of -54 or more returns 104
	 * without counting, and an unlisted or null usage throws IllegalArgumentException.
	 */
	static final int getGlType(byte signed, BufferUsage usage) {
		if (signed >= -54) {
			return 104;
		}
		glTypeCount++;
		if(usage == BufferUsage.BYTE) {
			return 5120;
		} else if(usage == BufferUsage.SHORT) {
			return 5122;
		} else if(BufferUsage.INT == usage) {
			return 5124;
		} else if(BufferUsage.UNSIGNED_BYTE == usage) {
			return 5121;
		} else if(usage == BufferUsage.UNSIGNED_SHORT) {
			return 5123;
		} else if(usage == BufferUsage.UNSIGNED_INT) {
			return 5125;
		} else if(usage == BufferUsage.HALF_FLOAT) {
			return 5131;
		} else if(BufferUsage.FLOAT == usage) {
			return 5126;
		} else {
			throw new IllegalArgumentException("");
		}
	}
	static {
        defaultOne = 1;
	}

	private boolean inverted;
	private int mode;
	/** Opcode 8: 1 for an effector that acts on every particle system (ParticleSystem puts such links in the shared LinkIndex, at most 32), 0 for a local one. */
	int phase;
	int vectorX;
	int vectorY;
	int vectorZ;
	long threshold;
	int magnitude;
	int rateDivisor;
	int waveformValue;
	int scratch;
	int shape;
	int level;
	int reset;

	public SynthEnvelope() {
		phase = 0;
		inverted = false;
		reset = 0;
	}

	/**
	 * Opcodes 5 and 7, and any above 10, match no branch and consume no bytes. Opcode 2 reads one
	 * byte and discards it.
	 */
	private final void readOpcode(int opcode, int defaultRest, Buffer stream) {
		if (opcode == 1) {
			mode = stream.getUnsignedShort(false);
		} else if (opcode == 2) {
			stream.getUnsignedByte(255);
		} else if (opcode == 3) {
			vectorX = stream.getInt((byte) 124);
			vectorY = stream.getInt((byte) 120);
			vectorZ = stream.getInt((byte) 114);
		} else if (opcode == 4) {
			shape = stream.getUnsignedByte(255);
			rateDivisor = stream.getInt((byte) 122);
		} else if (opcode == 6) {
			level = stream.getUnsignedByte(255);
		} else if (opcode == 8) {
			phase = 1;
		} else if (opcode == 9) {
			reset = 1;
		} else if (opcode == 10) {
			inverted = true;
		}
		parseCount++;
		int g = -95 / ((defaultRest - -27) / 54);
	}

	final void readParams(Buffer stream, int defaultRest) {
		while (true) {
			// Opcode 0 ends the list, so an empty block is a single 0 byte.
			int opcode = stream.getUnsignedByte(defaultRest + 255);
			if (0 == opcode) {
				break;
			}
			readOpcode(opcode, 92 + defaultRest, stream);
		}
		if (defaultRest != 0) {
			computeDerived((byte) 77);
		}
		readCount++;
	}

	final void computeDerived(byte signed) {
		computeCount++;
		waveformValue = ActionRegistryC.waveformTable[mode << 1817536579];
		if (signed != -33) {
			readParams(null, 39);
		}
		long x = vectorX;
		long y = vectorY;
		long z = vectorZ;
		// The expression is x*x + y*y + z*z taken in long, so components near the int limit cannot
		// overflow before the root; (3, 4, 12) gives 13.
		magnitude = (int) Math.sqrt(x * x - (-(y * y) + -(z * z)));
		// Zero becomes 1 so the divisions below cannot divide by zero.
		if (0 == rateDivisor) {
			rateDivisor = 1;
		}
		// Shape 0 sets the threshold to the int maximum, 1 squares 8*magnitude/rateDivisor, 2 uses
		// it unsquared, and other shapes keep the previous threshold. Magnitude 13 with
		// rateDivisor 2 gives 52, or 2704 for shape 1.
		if (-1 != ~shape) {
			if (-2 == ~shape) {
				threshold = (long) (8 * magnitude / rateDivisor);
				threshold *= threshold;
			} else if (-3 == ~shape) {
				threshold = (long) (8 * magnitude / rateDivisor);
			}
		} else {
			threshold = 2147483647L;
		}
		// Negation comes after the threshold, so the threshold is always built from the positive
		// length.
		if (inverted) {
			magnitude *= -1;
		}
	}

}

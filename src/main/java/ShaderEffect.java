/*
 * Decodes one animated light effect from a Buffer, creates the light through
 * RenderContext.createLight, and later drives a value on it over time. A static helper also links
 * OpenGL ARB shader objects into a program. The constructor reads, in this fixed order, a flag
 * byte, three unsigned shorts, a coefficient list, a table lookup and a mode byte, so each part
 * must be consumed to keep the stream aligned. The mode selects waveform parameters through
 * setModeParameters, and updateLightAngle turns a time into the value handed to applyValue.
 */
import jaggl.OpenGL;

final class ShaderEffect {
	boolean useShadow;
	SceneLight effectHandle;
	short[] coefficients;

	private int scaleA;
	private int offsetA;
	private int modeA;
	private int scaleB;
	private int phaseOffset;
	boolean useDepth;

	int flags;
	/**
	 * Per grid row the light reaches: (start column offset << 8) | column count, as
	 * Texture.buildLandscapeFlags reads them.
	 */
	int[] spans;
	int mode;

	/**
	 * clearCaches sets both tables to null.
	 */
	static int[] modeBits = {0x1, 0x2, 0x4, 0x8};
	static int[] lookupTable = new int[25];

	static int modeCallCount;
	static int linkCallCount;
	static int resetCallCount;
	static int setParamsCallCount;
	static int updateCallCount;
	static int createCallCount;

	static final void clearState(byte flag) {
		GlobalFlags.shaderEnabled = false;
		resetCallCount = resetCallCount + 1;
		if (flag != -24) {
			clearCaches((byte) -95);
		}

		ByteNoiseRenderer.enableAllFlags(-100);
	}

	/**
	 * Returns null before any GL object is created if any shader is null or has a handle of zero
	 * or below, so a partial set never reaches glCreateProgramObjectARB.
	 */
	static final RenderHandle linkProgram(NativeResource[] shaders, byte flag, GlToolkit context) {
		try {
			linkCallCount = linkCallCount + 1;
			for (int i = 0; i < shaders.length; i++) {
				if (shaders[i] == null || shaders[i].handle <= 0L) {
					return null;
				}
			}

			long programHandle = OpenGL.glCreateProgramObjectARB();
			for (int i = 0; ~shaders.length < ~i; i++) {
				OpenGL.glAttachObjectARB(programHandle, shaders[i].handle);
			}

			OpenGL.glLinkProgramARB(programHandle);
			// The query writes ScratchPad.scratch[0], which the code then treats as the link
			// result, with zero meaning failure. Slot 1 later receives the info log length, so
			// both slots are overwritten by a failing call.
			OpenGL.glGetObjectParameterivARB(programHandle, 35714, ScratchPad.scratch, 0);

			if (flag != 64) {
				clearCaches((byte) -52);
			}

			if (ScratchPad.scratch[0] == 0) {
				if (~ScratchPad.scratch[0] == -1) {
					System.out.println("Shader linking failed:");
				}

				OpenGL.glGetObjectParameterivARB(programHandle, 35716, ScratchPad.scratch, 1);
				// ~n < -2 is n > 1, so the log is read and printed only when it holds more than
				// one byte.
				if (~ScratchPad.scratch[1] < -2) {
					byte[] logBytes = new byte[ScratchPad.scratch[1]];
					OpenGL.glGetInfoLogARB(programHandle, ScratchPad.scratch[1], ScratchPad.scratch, 1, logBytes, 0);
					System.out.println(new String(logBytes));
				}

				// On failure every shader is detached before the program object is deleted; the
				// shader objects themselves are left to the caller.
				if (ScratchPad.scratch[0] == 0) {
					for (int i = 0; i < shaders.length; i++) {
						OpenGL.glDetachObjectARB(programHandle, shaders[i].handle);
					}

					OpenGL.glDeleteObjectARB(programHandle);
					return null;
				}
			}

			RenderHandle program = new RenderHandle(context, programHandle, shaders);
			return program;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, "fc.C(" + (shaders != null ? "{...}" : "null") + ',' + flag + ','
					+ (context != null ? "{...}" : "null") + ')');
		}
	}

	public static void clearCaches(byte flag) {
		lookupTable = null;
		modeBits = null;
		if (flag != 33) {
			linkProgram(null, (byte) 77, null);
		}
	}

	/**
	 * Used without a Buffer; mode is still 0 here, so setModeParameters applies its default entry.
	 */
	protected ShaderEffect() {
		if (TextureCache.pixels == null) {
			Projectile.initLookup((byte) 75);
		}

		setModeParameters((byte) 36);
	}

	ShaderEffect(RenderContext renderContext, Buffer buffer, int shift) {
		try {
			// updateLightAngle's waveform 3 reads TextureCache.pixels, so both constructors build
			// that table when it is missing.
			if (TextureCache.pixels == null) {
				Projectile.initLookup((byte) 64);
			}

			// The flag byte packs two booleans and a 3-bit value: 0x1B sets useDepth (0x10) and
			// useShadow (0x08) and leaves flags = 3.
			flags = buffer.getUnsignedByte(255);
			useDepth = (flags & 0x10) != 0;
			useShadow = (flags & 0x8) != 0;
			flags &= 7;

			// Each unsigned short is multiplied by 2^shift, so with shift 2 a stored 100 becomes
			// 400.
			int valueA = buffer.getUnsignedShort(false) << shift;
			int valueB = buffer.getUnsignedShort(false) << shift;
			int valueC = buffer.getUnsignedShort(false) << shift;

			int countRaw = buffer.getUnsignedByte(255);
			// Always odd: countRaw 2 gives five coefficients, and countRaw 0 still gives one.
			int count = 1 + countRaw * 2;
			coefficients = new short[count];

			for (int i = 0; ~coefficients.length < ~i; i++) {
				short packed = (short) buffer.getUnsignedShort(false);
				// Java keeps only the low five bits of a shift count, so this is packed >>> 8 and
				// the later sel << ... is sel << 8. The high byte becomes sel and the low byte
				// shiftCount. Because packed is a short, values from 0x8000 up sign-extend into a
				// large sel, which the clamp below cuts down.
				int sel = packed >>> 513295592;
				int shiftCount = packed & 0xFF;
				// sel is clamped to count - 1 and shiftCount to count - sel. With count 5, packed
				// 0x0305 gives sel 3 and shiftCount 5, which is cut to 2, so decodeCoefficient(2,
				// 768) is called.
				if (~sel <= ~count) {
					sel = -1 + count;
				}

				if (count + -sel < shiftCount) {
					shiftCount = count - sel;
				}

				short coeff = (short) CoefficientCodec.decodeCoefficient(shiftCount, sel << -1940685144);
				coefficients[i] = coeff;
			}

			int gooseFactor = (countRaw << EventTypeTable.tileShift) + FontCacheBank.halfTile;

			int specular;
			// Either branch consumes exactly one unsigned short, which keeps the mode byte aligned
			// whichever table is present.
			if (ShapeTables.primaryTable == null) {
				specular = ArgChecks.fallbackTable[Buffer.computeShort(buffer.getUnsignedShort(false), true) & 0xffff];
			} else {
				specular = ShapeTables.primaryTable[buffer.getUnsignedShort(false)];
			}

			int rawMode = buffer.getUnsignedByte(255);
			// This shift is by 3. The low five bits become mode and the top three become
			// phaseOffset in steps of 256, so rawMode 0x65 gives mode 5 and phaseOffset 768.
			phaseOffset = (rawMode << 1253402147) & 0x700;
			mode = rawMode & 0x1F;

			// Mode 31 skips the table, so a new object keeps scaleA, scaleB, offsetA and modeA at
			// 0, and updateLightAngle then yields 0 until setParameters is called.
			if (~mode != -32) {
				setModeParameters((byte) 36);
			}

			// Runs last because it needs every decoded value; createLight receives them as valueA,
			// valueC, valueB, then gooseFactor and specular.
			createEffect(gooseFactor, valueB, (byte) 0, renderContext, valueC, specular, valueA);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, "fc.<init>(" + (renderContext != null ? "{...}" : "null") + ','
					+ (buffer != null ? "{...}" : "null") + ',' + shift + ')');
		}
	}

	/**
	 * Modes 2 to 16 have entries, and 0, 1 and 17 and above use the default. In every entry
	 * offsetA + scaleB is 2048, so an angle of 2048 maps to exactly 1.0 and an angle of 0 maps to
	 * offsetA / 2048. A scaleA of 2048, 4096 or 8192 gives one, two or four cycles per 50 time
	 * units.
	 */
	private final void setModeParameters(byte flag) {
		modeCallCount = modeCallCount + 1;

		// Picks the waveform and its speed, offset and amplitude for the mode
		switch (mode) {
			case 2:
				offsetA = 0;
				scaleB = 2048;
				scaleA = 2048;
				modeA = 1;
				break;
			case 3:
				scaleB = 2048;
				scaleA = 4096;
				modeA = 1;
				offsetA = 0;
				break;
			case 4:
				scaleB = 2048;
				scaleA = 2048;
				offsetA = 0;
				modeA = 4;
				break;
			case 5:
				offsetA = 0;
				modeA = 4;
				scaleB = 2048;
				scaleA = 8192;
				break;
			case 12:
				offsetA = 0;
				scaleA = 2048;
				scaleB = 2048;
				modeA = 2;
				break;
			case 13:
				modeA = 2;
				offsetA = 0;
				scaleA = 8192;
				scaleB = 2048;
				break;
			case 10:
				scaleA = 2048;
				modeA = 3;
				offsetA = 1536;
				scaleB = 512;
				break;
			case 11:
				scaleB = 512;
				offsetA = 1536;
				modeA = 3;
				scaleA = 4096;
				break;
			case 6:
				offsetA = 1280;
				modeA = 3;
				scaleB = 768;
				scaleA = 2048;
				break;
			case 7:
				modeA = 3;
				scaleB = 768;
				scaleA = 4096;
				offsetA = 1280;
				break;
			case 8:
				offsetA = 1024;
				scaleB = 1024;
				scaleA = 2048;
				modeA = 3;
				break;
			case 9:
				scaleA = 4096;
				offsetA = 1024;
				scaleB = 1024;
				modeA = 3;
				break;
			case 14:
				offsetA = 1280;
				modeA = 1;
				scaleB = 768;
				scaleA = 2048;
				break;
			case 15:
				offsetA = 1536;
				scaleB = 512;
				modeA = 1;
				scaleA = 4096;
				break;
			case 16:
				modeA = 1;
				scaleA = 8192;
				offsetA = 1792;
				scaleB = 256;
				break;
			default:
				modeA = 0;
				offsetA = 0;
				scaleA = 2048;
				scaleB = 2048;
				break;
		}

		// Every shown caller passes 36, so effectHandle is kept.
		if (flag != 36) {
			effectHandle = null;
		}
	}

	private final void createEffect(int gooseFactor, int valueB, byte flag, RenderContext renderContext, int valueC,
			int specular, int valueA) {
		effectHandle = renderContext.createLight(valueA, valueC, valueB, gooseFactor, specular, 1.0F);
		createCallCount = createCallCount + 1;
		if (flag != 0) {
			updateLightAngle(121, -28, true);
		}
	}

	/**
	 * Overrides what setModeParameters chose, while leaving mode as it was.
	 */
	final void setParameters(int newModeA, byte flag, int newScaleA, int newOffsetA, int newScaleB) {
		offsetA = newOffsetA;
		modeA = newModeA;
		setParamsCallCount = setParamsCallCount + 1;
		scaleA = newScaleA;
		scaleB = newScaleB;
		if (flag != 124) {
			clearCaches((byte) 82);
		}
	}

	/**
	 * Only channel 2 does anything. Example: mode 12 (modeA 2, scaleA 2048, scaleB 2048),
	 * phaseOffset 0 and time 25 give baseAngle 1024 and angle 1024, so scaled is 1024 and
	 * applyValue receives 0.5.
	 */
	final void updateLightAngle(int time, int channel, boolean useFixed) {
		if (channel == 2) {
			updateCallCount = updateCallCount + 1;

			int angle;
			if (useFixed) {
				angle = 2 << 10;
			} else {
				// The & 0x7FF wraps the phase into 0 to 2047, so at scaleA 2048 time 50 returns to
				// phaseOffset.
				int baseAngle = ((phaseOffset + (time * scaleA / 50)) & 0x7FF);

				switch (modeA) {
					case 1:
						// With the shift counts reduced to their low five bits, this reads
						// cosineTable[baseAngle << 3] >> 4 and adds 1024.
						angle = (MathTables.cosineTable[baseAngle << 410863299] >> 483138852) + (1 << 10);
						break;
					case 2:
						angle = baseAngle;
						break;
					case 3:
						// A shift by 1 halves the stored entry.
						angle = TextureCache.pixels[baseAngle] >> 575984865;
						break;
					case 4:
						// Shifts of 10 then 11 form a square wave: 0 for baseAngle below 1024, and
						// 2048 from 1024 up.
						angle = baseAngle >> -1334457334 << -267686677;
						break;
					case 5:
						// ~b <= -1025 is b >= 1024. Folding the upper half and then doubling (a
						// shift by 1) gives a triangle wave, so 1536 folds to 512 and becomes
						// 1024.
						if (~baseAngle <= -1025) {
							baseAngle = -baseAngle + (2 << 10);
						}

						angle = baseAngle << 726417889;
						break;
					default:
						angle = 2 << 10;
						break;
				}
			}

			// The shift is by 11, so with the default entry (scaleB 2048, offsetA 0) an angle of
			// 2048 gives scaled 2048 and a value of 1.0.
			int scaled = (scaleB * angle >> 682827595) + offsetA;
			effectHandle.applyValue((byte) 125, scaled / 2048.0F);
		}
	}
}

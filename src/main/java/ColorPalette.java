/*
 * Holds one colour entry read from an opcode stream, with a packed RGB value turned into integer
 * lightness, saturation, chroma and hue step, plus a transparent colour, a scale and two flags.
 * Shared statics include rowBuffers, the per-row int arrays that the ring drawer and
 * BrowserLauncher.fillRow paint into. Helpers send a short-and-int entry, build a canvas peer by
 * reflection and drop cached tables.
 */
import java.awt.Component;

final class ColorPalette {
	/** A table ResourceCache3.clearAll drops with the other render tables (nothing else in the first commit uses it). */
	static Object slots;
	static AbstractRasterizer[] rasterizers;
	static int hslCallCount;
	static ConfigLoader configLoader;
	int chroma;
	static StateHolder stateHolder = new StateHolder(1);
	boolean flagA;
	int scale;
	int transparentColor;
	private int rawHsl;
	static int triangleCallCount;
	static int frameCounter;
	static int packetCount;
	static int paletteCount;
	static int opcodeCount;
	int saturation;
	boolean flagB;
	int lightness;
	int hueStep;
	static Class componentClass;
	static int componentCount;
	static int[][] rowBuffers;

	public ColorPalette() {
		flagA = true;
		flagB = true;
		rawHsl = 0;
		// These defaults stand until opcodes override them; -1 in transparentColor means none,
		// matching opcode 2's mapping of 65535.
		scale = 512;
		transparentColor = -1;
	}

	// Converts a packed 24-bit RGB colour into lightness, saturation, chroma and hue step.
	private final void decodeHsl(int rgb, int checkMode) {
		hslCallCount++;
		// Java uses only the low five bits of an int shift count, so these shifts are by 16 and 8,
		// and the masks keep the whole red and green bytes. Each component is divided by 256,
		// giving 0 up to 255/256.
		double red = ((rgb & 0xff7df5) >> 799098608) / 256.0;
		double green = ((rgb & 0xff4c) >> -1048467512) / 256.0;
		// This only runs for checkMode below 111, which readPaletteOpcode's 125 is not.
		if (checkMode < 111)
			flagA = true;
		double blue = (rgb & 0xff) / 256.0;
		double minComp = red;
		if (minComp > green)
			minComp = green;
		if (minComp > blue)
			minComp = blue;
		double maxComp = red;
		if (green > maxComp)
			maxComp = green;
		if (blue > maxComp)
			maxComp = blue;
		double hue = 0.0;
		double sat = 0.0;
		double lum = (maxComp + minComp) / 2.0;
		if (maxComp != minComp) {
			if (lum < 0.5)
				sat = (maxComp - minComp) / (minComp + maxComp);
			// A red-max hue ranges from -1 to 1 and is not wrapped, so hueStep can be negative.
			if (red != maxComp) {
				if (maxComp != green) {
					if (blue == maxComp)
						hue = (red - green) / (maxComp - minComp) + 4.0;
				} else
					hue = 2.0 + (-red + blue) / (maxComp - minComp);
			} else
				hue = (green - blue) / (-minComp + maxComp);
			if (lum >= 0.5)
				sat = (maxComp - minComp) / (-minComp + (2.0 - maxComp));
		}
		// Pure green 0x00FF00 gives lum 0.498, lightness 127, sat 1.0 and so saturation 256
		// clamped to 255, chroma 255 and hue 2, so hueStep = (int)(2/6 * 255) = 85.
		lightness = (int) (256.0 * lum);
		double hueNorm = hue / 6.0;
		saturation = (int) (sat * 256.0);
		if (~lightness > -1)
			lightness = 0;
		else if (~lightness < -256)
			lightness = 255;
		if (!(lum > 0.5))
			chroma = (int) (sat * lum * 512.0);
		else
			chroma = (int) (512.0 * ((-lum + 1.0) * sat));
		if (~saturation <= -1) {
			if (~saturation < -256)
				saturation = 255;
		} else
			saturation = 0;
		if (~chroma > -2)
			chroma = 1;
		hueStep = (int) (hueNorm * chroma);
	}

	final void readPalette(byte check, Buffer buffer) {
		for (;;) {
			// Reads one-byte opcodes until a 0 byte, passing each non-zero one to
			// readPaletteOpcode with rowBuffers kept.
			int opcode = buffer.getUnsignedByte(255);
			if (opcode == 0) {
				if (check >= 121)
					paletteCount++;
				break;
			}
			readPaletteOpcode(buffer, true, opcode);
		}
	}

	private final void readPaletteOpcode(Buffer buffer, boolean keepRows, int opcode) {
		if (!keepRows)
			rowBuffers = (int[][]) null;
		opcodeCount++;
		// Opcode 1 decodes a getMediumLE colour, 2 reads the transparent colour with 65535 meaning
		// none, 3 reads a short times 4 (the shift reduces to 2), and 4 and 5 clear flagB and
		// flagA. Any other opcode reads nothing more.
		if (~opcode == -2) {
			rawHsl = buffer.getMediumLE(95);
			decodeHsl(rawHsl, 125);
		} else if (~opcode != -3) {
			if (opcode == 3)
				scale = buffer.getUnsignedShort(false) << 82985154;
			else if (opcode != 4) {
				if (opcode == 5)
					flagA = false;
			} else
				flagB = false;
		} else {
			transparentColor = buffer.getUnsignedShort(false);
			if (~transparentColor == -65536)
				transparentColor = -1;
		}
	}

	// Fills an elliptical ring row by row: the band of the given thickness in outerColor, the interior in innerColor.
	static final void drawTriangle(int x, int innerColor, int y, int radiusX, byte check, int centerY, int thickness,
								   int outerColor) {
		triangleCallCount++;
		int outerX = 0;
		int row = y;
		int innerX = 0;
		// y is the vertical radius and radiusX the horizontal one, with inner radii smaller by
		// thickness. radiusX 10, y 6 and thickness 2 give inner radii 8 and 4, so rows 5 and 6
		// from the centre are solid outerColor and rows 1 to 4 get three spans.
		int innerRadiusX = radiusX + -thickness;
		int innerRadiusY = y - thickness;
		int outerRx2 = radiusX * radiusX;
		int outerRy2 = y * y;
		int innerRx2 = innerRadiusX * innerRadiusX;
		int innerRy2 = innerRadiusY * innerRadiusY;
		// Each of these shift counts reduces to 1 in its low five bits, so the values are doubled;
		// the four later shifts reduce to 2 and multiply by 4.
		int outerRy2x2 = outerRy2 << 1165248705;
		int outerRx2x2 = outerRx2 << -1841633855;
		int innerRy2x2 = innerRy2 << 2047281473;
		int innerRx2x2 = innerRx2 << 698283905;
		int outerDiameterY = y << -1516297055;
		// Any check of -125 or above also calls createCanvasPeer(true, -50, null) and drops the
		// result.
		if (check >= -125)
			createCanvasPeer(true, -50, null);
		int innerDiameterY = innerRadiusY << -1918139231;
		int outerErrorA = outerRy2x2 + outerRx2 * (1 + -outerDiameterY);
		int outerErrorB = outerRy2 - outerRx2x2 * (-1 + outerDiameterY);
		int innerErrorA = (-innerDiameterY + 1) * innerRx2 - -innerRy2x2;
		int innerErrorB = -((-1 + innerDiameterY) * innerRx2x2) + innerRy2;
		int outerRx2x4 = outerRx2 << -309560478;
		int outerRy2x4 = outerRy2 << -706434206;
		int innerRx2x4 = innerRx2 << 1368436130;
		int innerRy2x4 = innerRy2 << 45265826;
		int outerStepA = outerRy2x2 * 3;
		int outerStepD = outerRx2x2 * (outerDiameterY - 3);
		int innerStepA = 3 * innerRy2x2;
		int innerStepD = innerRx2x2 * (innerDiameterY - 3);
		int outerStepB = outerRy2x4;
		int outerStepC = outerRx2x4 * (-1 + y);
		int innerStepB = innerRy2x4;
		// ClipBounds.clipTop and BoundedValue.threshold are the inclusive top and bottom row
		// limits. The centre row is filled here because the loop below stops before row 0.
		if (~ClipBounds.clipTop >= ~centerY && ~BoundedValue.threshold <= ~centerY) {
			int[] rows = rowBuffers[centerY];
			int xMinusHeight = SoundEnvelope.clampValue(x + -radiusX, -113, CacheStore.clipRight, RenderState2.zeroValue);
			int xPlusHeight = SoundEnvelope.clampValue(radiusX + x, -109, CacheStore.clipRight, RenderState2.zeroValue);
			int xMinusDelta = SoundEnvelope.clampValue(-innerRadiusX + x, -126, CacheStore.clipRight, RenderState2.zeroValue);
			int xPlusDelta = SoundEnvelope.clampValue(innerRadiusX + x, -116, CacheStore.clipRight, RenderState2.zeroValue);
			RenderFrameState.fillIntArray(rows, xMinusDelta, -8251, xMinusHeight, outerColor);
			RenderFrameState.fillIntArray(rows, xPlusDelta, -8251, xMinusDelta, innerColor);
			RenderFrameState.fillIntArray(rows, xPlusHeight, -8251, xPlusDelta, outerColor);
		}
		int innerStepC = (-1 + innerRadiusY) * innerRx2x4;
		// Midpoint ellipse stepping from row = y down to 1: outerX and innerX grow while error A
		// is negative and take one more step when error B is negative. Both errors are then moved
		// on to the next row.
		while (~row < -1) {
			int hasInner = row <= innerRadiusY ? 1 : 0;
			if (outerErrorA < 0) {
				while (outerErrorA < 0) {
					outerErrorB += outerStepB;
					outerErrorA += outerStepA;
					outerX++;
					outerStepB += outerRy2x4;
					outerStepA += outerRy2x4;
				}
			}
			if (hasInner != 0) {
				if (innerErrorA < 0) {
					while (innerErrorA < 0) {
						innerErrorB += innerStepB;
						innerErrorA += innerStepA;
						innerStepB += innerRy2x4;
						innerX++;
						innerStepA += innerRy2x4;
					}
				}
				if (~innerErrorB > -1) {
					innerErrorA += innerStepA;
					innerErrorB += innerStepB;
					innerX++;
					innerStepA += innerRy2x4;
					innerStepB += innerRy2x4;
				}
				innerErrorA += -innerStepC;
				innerErrorB += -innerStepD;
				innerStepC -= innerRx2x4;
				innerStepD -= innerRx2x4;
			}
			if (~outerErrorB > -1) {
				outerErrorA += outerStepA;
				outerErrorB += outerStepB;
				outerStepA += outerRy2x4;
				outerX++;
				outerStepB += outerRy2x4;
			}
			outerErrorB += -outerStepD;
			outerErrorA += -outerStepC;
			outerStepC -= outerRx2x4;
			outerStepD -= outerRx2x4;
			// Each row's spans are mirrored above and below centerY, and each copy is drawn only
			// within the clip limits. Past the inner radius, a single outerColor span covers the
			// row.
			int topRow = centerY - row;
			int bottomRow = row + centerY;
			if (ClipBounds.clipTop <= bottomRow && BoundedValue.threshold >= topRow) {
				int xPlusLeft = SoundEnvelope.clampValue(x - -outerX, -123, CacheStore.clipRight, RenderState2.zeroValue);
				int xMinusLeft = SoundEnvelope.clampValue(x + -outerX, -123, CacheStore.clipRight, RenderState2.zeroValue);
				if (hasInner != 0) {
					int xPlusRight = SoundEnvelope.clampValue(x + innerX, -117, CacheStore.clipRight, RenderState2.zeroValue);
					int xMinusRight = SoundEnvelope.clampValue(x + -innerX, -115, CacheStore.clipRight, RenderState2.zeroValue);
					if (topRow >= ClipBounds.clipTop) {
						int[] rows = rowBuffers[topRow];
						RenderFrameState.fillIntArray(rows, xMinusRight, -8251, xMinusLeft, outerColor);
						RenderFrameState.fillIntArray(rows, xPlusRight, -8251, xMinusRight, innerColor);
						RenderFrameState.fillIntArray(rows, xPlusLeft, -8251, xPlusRight, outerColor);
					}
					if (~bottomRow >= ~BoundedValue.threshold) {
						int[] rows = rowBuffers[bottomRow];
						RenderFrameState.fillIntArray(rows, xMinusRight, -8251, xMinusLeft, outerColor);
						RenderFrameState.fillIntArray(rows, xPlusRight, -8251, xMinusRight, innerColor);
						RenderFrameState.fillIntArray(rows, xPlusLeft, -8251, xPlusRight, outerColor);
					}
				} else {
					if (~topRow <= ~ClipBounds.clipTop)
						RenderFrameState.fillIntArray(rowBuffers[topRow], xPlusLeft, -8251, xMinusLeft, outerColor);
					if (BoundedValue.threshold >= bottomRow)
						RenderFrameState.fillIntArray(rowBuffers[bottomRow], xPlusLeft, -8251, xMinusLeft, outerColor);
				}
			}
			row--;
		}
	}

	final static void sendUpdate(byte check, int intValue, int shortValue) {
		packetCount++;
		UpdateCounters.updateCount++;
		if (check > -56)
			clearCaches(true);
		// Builds an entry with CounterHolder.boundedValue, writes shortValue through
		// putShortAdd128 and then intValue, and hands it to finishPendingTask. Any check above -56
		// clears the caches first.
		OutgoingEntry entry = NodeQueue.createSoundEntry(CounterHolder.boundedValue, true, SessionState.current);
		entry.buffer.putShortAdd128(shortValue, 255);
		entry.buffer.putIntSimple2(23689, intValue);
		RenderState2.finishPendingTask(entry, -126);
	}

	static final DefinitionCopier createCanvasPeer(boolean flag, int minCode, Component component) {
		componentCount++;
		try {
			// Builds MouseInputHandler(Component, boolean) by reflection, caching the Component
			// class in componentClass. On any failure, a minCode below 87 returns null; otherwise
			// it returns a DefinitionCopierBasic with the same arguments.
			return (DefinitionCopier) Class.forName("MouseInputHandler")
					.getDeclaredConstructor((componentClass != null ? componentClass
									: (componentClass = classForName("java.awt.Component"))),
							boolean.class)
					.newInstance(component, new Boolean(flag));
		} catch (Throwable e) {
			if (minCode < 87) {
				return null;
			}
			return new DefinitionCopierBasic(component, flag);
		}
	}

	public static void clearCaches(boolean redraw) {
		rasterizers = null;
		rowBuffers = (int[][]) null;
		if (redraw) {
			drawTriangle(-71, -46, 28, 88, (byte) -117, -11, -13, 4);
		}
		stateHolder = null;
		configLoader = null;
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turning the checked exception into an error lets the lookup sit inside
			// createCanvasPeer's expression.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

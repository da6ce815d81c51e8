/*
 * Accepts Ogg stream packets without reading their contents: decodePacket and setPaused only bump
 * static counters and, for some argument values, drop the shared static tables. The static helpers
 * draw a scene sprite through SpriteDrawer and a subtitle line through the shared text renderer,
 * with drawSubtitle building its text through formatSubtitle. unsignedShift and checkFlags are
 * small bit helpers. All fields are static, so every instance shares them.
 */
import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggStreamState;

final class DiscardingStreamDecoder extends OggStreamHandler {
	static BitBuffer bitBuffer1 = new BitBuffer(31, 0);
	static BitBuffer bitBuffer2 = new BitBuffer(79, 3);
	static float[] floatTable = new float[16];
	static int encodeCalls;
	static int spriteCalls;
	static int subtitleCalls;
	static int flagCalls;
	static int packetCount3;
	static int resetCount;
	static int clearCount;
	static int formatCalls;
	
	public static void clearTables(int key) {
		floatTable = null;
		if(key != 1812) {
			clearCount = 80;
		}

		bitBuffer1 = null;
		bitBuffer2 = null;
	}

	static final void drawSprite(int left, int right, byte dummy, SceneSprite sprite, int x, int y, int width) {
		SpriteDrawer.draw(0, sprite.offsetX, width, left, right, 0, sprite.offsetY, y, sprite.level, x);
		++encodeCalls;
		if(dummy != -25) {
			clearCount = -5;
		}

	}

	/**
	 * Java masks an int shift count to its low five bits, so 252041704 acts as a shift of 8; for
	 * example, 0x12345678 becomes 0x123456.
	 */
	static final int unsignedShift(int value, byte dummy) {
		++spriteCalls;
		if(dummy != 122) {
			return -17;
		} else {
			return value >>> 252041704;
		}
	}

	static final boolean checkFlags(int flags, int dummy, int value) {
		if(dummy > -14) {
			checkFlags(-51, 90, 42);
		}

		++subtitleCalls;
		// Returns true when FlagUtil.hasFlags reports a match or value has any bit of 458752 set
		// (~x != -1 means x != 0). Only when neither holds does NativeLibraries.combineFlags
		// decide the result.
		return !(FlagUtil.hasFlags((byte) -15, value, flags) | ~(value & 458752) != -1)?NativeLibraries.combineFlags(0, flags, value):true;
	}

	static final void drawSubtitle(RenderContext renderContext, TypeRegistry subtitle, int volume, int y, int dummy, int width, int height, int mouseX, int mouseY, int highlight, int dummy2, int mouseY2) {
		try {
			++flagCalls;
			// When the mouse lies inside the box from dummy to dummy + dummy2 across and from y -
			// 13 to y + 3 down, volume replaces mouseY as the value passed to drawText.
			if(dummy < mouseX && mouseX < dummy + dummy2 && y - 13 < mouseY2 && y + 3 > mouseY2) {
				mouseY = volume;
			}

			String text = formatSubtitle((byte) -45, subtitle);
			if(highlight != 26241) {
				checkFlags(-39, 34, 105);
			}

			// The text is drawn 3 pixels to the right of the box's left edge, at row y.
			ErrorReporter.textRenderer.drawText(WidgetRenderer.painters, 0, mouseY, text, y, dummy + 3, 110, SeqCycleMethod.palette);
		} catch (RuntimeException e) {
			// Rethrows with the method's arguments in the message, printing object arguments only
			// as {...} or null.
			throw ErrorReporter.wrap(e, "ot.A(" + (renderContext != null?"{...}":"null") + ',' + (subtitle != null?"{...}":"null") + ',' + volume + ',' + y + ',' + dummy + ',' + width + ',' + height + ',' + mouseX + ',' + mouseY + ',' + highlight + ',' + dummy2 + ',' + mouseY2 + ')');
		}
	}

	static final String formatSubtitle(byte dummy, TypeRegistry subtitle) {
		++formatCalls;
		if(dummy != -45) {
			bitBuffer1 = null;
		}

		// Appends a fixed markup suffix to the entry's name, so the name itself is shown
		// unchanged.
		return subtitle.name + " <col=ffffff>>";
	}

	DiscardingStreamDecoder(OggStreamState state) {
		super(state);
	}

	@Override
	final void setPaused(boolean paused) {
		++resetCount;
		if(!paused) {
			bitBuffer1 = null;
		}

	}

	@Override
	final void decodePacket(int dummy, OggPacket packet) {
		++packetCount3;
		if(dummy >= -87) {
			floatTable = null;
		}

	}
}

/**
 * Stores one label's text, position, size, offsets, padding, alignment, colour and shadow, all
 * fixed at construction. Its static drawLabels pass walks the labelled effects in
 * ClientRef.effects, removing expired ones and drawing a quad and text for the rest. Static
 * counters record draw passes and default-settings requests.
 */
final class LabelEntry implements ActiveModeProvider {

	static BitBuffer bitBuffer = new BitBuffer(51, 6);
	
	static int presentCount = 0;
	
	static int drawCount = 0;
	
	Alignment alignment;
	
	AlignMode alignMode;
	
	int labelOffsetA;
	
	int labelOffsetB;
	
	int labelX;
	
	int labelY;
	
	int labelWidth;
	
	int labelHeight;
	
	int labelPadding;
	
	int labelAlign;
	
	int labelShadow;
	
	int labelColor;
	
	String labelText;

	public static void clearState(int code) {
		if (code != 256)
			bitBuffer = null;
		bitBuffer = null;
	}

	static final void drawLabels(byte unused, int height, int screenHeight, int viewX, int viewOffsetX, int viewOffsetY, int viewY) {
		drawCount++;
		if (unused < 8)
			bitBuffer = null;
		for (LabelledEffect effect = (LabelledEffect) ClientRef.effects
				.first(-118); effect != null; effect = (LabelledEffect) ClientRef.effects.next((byte) -26)) {
			// ~a >= ~b holds exactly when a <= b, so an effect is unlinked once CollisionMap.cycle
			// has reached its startX; later ones are drawn.
			if (~effect.startX >= ~CollisionMap.cycle)
				effect.unlink(true);
			else {
				// Java uses only the low five bits of an int shift count, so these shifts act as
				// >> 1, << 9, << 9 and >> 1.
				Texture.drawQuad(viewOffsetY, viewOffsetX >> -1743630207, effect.layer * 2, (effect.speed << 213451241) + 256, screenHeight, effect.startY, 256 + (effect.endY << 1237917257), 103, height >> 1310177121);
				// The colour is made fully opaque by OR-ing 0xff000000, and the text is placed
				// relative to ScreenPosHolder.screenPos.
				ErrorReporter.textRenderer.drawString(ScreenPosHolder.screenPos[1] + viewX, 0, 0xff000000 | effect.endX, 16777215, effect.label, ScreenPosHolder.screenPos[0] + viewY);
			}
		}
	}

	@Override
	public final ActiveMode getDefaultSettings(boolean bool) {
		// Called with true it recurses once with false, so presentCount rises by two; either way
		// ModeDefaults.defaultMode is returned.
		if (bool)
			getDefaultSettings(false);
		presentCount++;
		return ModeDefaults.defaultMode;
	}

	LabelEntry(String text, Alignment alignment, AlignMode alignMode, int align, int colour, int height, int width, int y, int offsetB, int offsetA, int padding, int x, int shadow) {
		try {
			labelX = x;
			labelY = y;
			labelText = text;
			labelHeight = height;
			labelPadding = padding;
			labelColor = colour;
			labelShadow = shadow;
			labelWidth = width;
			this.alignMode = alignMode;
			this.alignment = alignment;
			labelOffsetB = offsetB;
			labelOffsetA = offsetA;
			labelAlign = align;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, ("la.<init>(" + (text != null ? "{...}" : "null") + ',' + (alignment != null ? "{...}" : "null") + ',' + (alignMode != null ? "{...}" : "null") + ',' + align + ',' + colour + ',' + height + ',' + width + ',' + y + ',' + offsetB + ',' + offsetA + ',' + padding + ',' + x + ',' + shadow + ')'));
		}
	}
}

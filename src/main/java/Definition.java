/**
 * A hit mark type (DefinitionCache2): the four sprites its box is made of (prefix, repeated
 * middle, suffix, tail; -1 for none), the font and colour of its text and the text template
 * (%1 stands for the value), how far it drifts (startX, startY) over the ticks it lasts
 * (maxValue), and how far below the box its text sits (textOffset). The layout of the hit mark
 * files is not in the first commit: decode reads the opcodes the README lists.
 */
final class Definition {
	/** The cache that made this definition; its secondary archive holds the sprites. */
	DefinitionCache2 owner;
	int prefixSpriteId = -1;
	int midSpriteId = -1;
	int suffixSpriteId = -1;
	int tailSpriteId = -1;
	int fontId = -1;
	/** The colour of its text (RGB; SceneLabelRenderer adds the alpha). */
	int colorBase = 0xffffff;
	String text = "%1";
	/** The ticks the mark is shown. */
	int maxValue = 70;
	/** The tick (counted from its start) after which the mark fades out over its remaining maxValue - fadeStart ticks, or -1 to stay opaque. */
	int fadeStart = -1;
	int startX;
	int startY;
	int textOffset;

	Definition() {
	}

	/** Reads the definition from buffer, opcode by opcode until 0; DefinitionCache2 passes check -18431. */
	final void decode(Buffer buffer, int check) {
		for (int opcode = buffer.getUnsignedByte(255); opcode != 0; opcode = buffer.getUnsignedByte(255)) {
			if (opcode == 1) {
				prefixSpriteId = buffer.getUnsignedShort(false);
			} else if (opcode == 2) {
				midSpriteId = buffer.getUnsignedShort(false);
			} else if (opcode == 3) {
				suffixSpriteId = buffer.getUnsignedShort(false);
			} else if (opcode == 4) {
				tailSpriteId = buffer.getUnsignedShort(false);
			} else if (opcode == 5) {
				fontId = buffer.getUnsignedShort(false);
			} else if (opcode == 6) {
				colorBase = buffer.getMedium(true);
			} else if (opcode == 7) {
				text = buffer.getJString(-1);
			} else if (opcode == 8) {
				maxValue = buffer.getUnsignedShort(false);
			} else if (opcode == 9) {
				fadeStart = buffer.getUnsignedShort(false);
			} else if (opcode == 10) {
				startX = buffer.getShort((byte) -62);
				startY = buffer.getShort((byte) -62);
			} else if (opcode == 11) {
				textOffset = buffer.getByte(8);
			} else {
				throw new IllegalStateException("hit mark opcode " + opcode);
			}
		}
	}

	final AbstractRasterizer getPrefixIcon(RenderContext context, int check) {
		return sprite(context, prefixSpriteId);
	}

	final AbstractRasterizer getMidIcon(byte check, RenderContext context) {
		return sprite(context, midSpriteId);
	}

	final AbstractRasterizer getSuffixIcon(int check, RenderContext context) {
		return sprite(context, suffixSpriteId);
	}

	final AbstractRasterizer getTailIcon(byte check, RenderContext context) {
		return sprite(context, tailSpriteId);
	}

	/** The text with every %1 replaced by value. */
	final String getText(boolean check, int value) {
		String result = text;
		String number = Integer.toString(value);
		for (int at = result.indexOf("%1"); at != -1; at = result.indexOf("%1", at + number.length())) {
			result = result.substring(0, at) + number + result.substring(at + 2);
		}
		return result;
	}

	/** Sprite id of the owner's sprite archive as a rasterizer; null for -1 or a missing file. */
	private AbstractRasterizer sprite(RenderContext context, int spriteId) {
		if (spriteId < 0 || owner == null || owner.secondaryCache == null) {
			return null;
		}
		ArchiveEntry entry = ArchiveEntry.load(owner.secondaryCache, spriteId, 0);
		return entry == null ? null : context.createRasterizerFromEntry(entry, true);
	}
}

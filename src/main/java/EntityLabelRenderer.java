final class EntityLabelRenderer {
	static int lastLabelIndex;

	/**
	 * Draws the label text at x+3 and appends icon tags when model ids resolve. While the pointer
	 * is inside the box, defaultColour replaces colour.
	 */
	static final void drawLabel(int pointerX, LabelSource label, int unusedA, int pointerY, int defaultColour, int y, int x, boolean useName, int boxWidth, int unusedB, int colour, RenderContext renderContext) {
		try {
			// ~a < ~b means a > b. The pointer must be strictly inside x..x+boxWidth and
			// y-13..y+3, and this applies only to labels with showBorder.
			if (~pointerX < ~x && ~pointerX > ~(boxWidth + x) && y - 13 < pointerY && ~(3 + y) < ~pointerY && label.showBorder)
				colour = defaultColour;
			labelCount++;
			int[] ids = null;
			if (WidgetRenderer.isValidCode(label.type, (byte) -32)) {
				ids = ProviderRegistry.iconCache.lookup(256, (int) label.key).ints;
			} else {
				if (label.fallbackId != -1) {
					ids = ProviderRegistry.iconCache.lookup(256, label.fallbackId).ints;
				} else if (!TypeChecks.isValidType(label.type, (byte) -88)) {
					if (ModeValidator.isValidMode(label.type, 101)) {
						Object o = null;
						ObjectDefinition2 lc;
						// ~type == -1003 means type 1002, whose key is used directly; other types
						// use the key's high half.
						if (~label.type == -1003)
							lc = DefinitionLookup.definitions.get((int) label.key, false);
						else
							lc = DefinitionLookup.definitions.get((int) (label.key >>> 1940495072 & 2147483647L), false);
						// Child resolution can yield null, hence the second check.
						if (lc.childIds != null)
							lc = lc.getChild((byte) -120, DefinitionCache2.childTable);
						if (lc != null)
							ids = lc.modelIds;
					}
				} else {
					LocEntry sub1 = (LocEntry) FrameNode.locatedEntities.get((int) label.key, 0);
					if (sub1 != null) {
						LocDefinition def = sub1.entity.def;
						if (def.childIds != null)
							def = def.resolveChild((byte) -76, DefinitionCache2.childTable);
						if (def != null)
							ids = def.modelIds;
					}
				}
			}
			String s = LabelFormatter.format(label, useName);
			if (ids != null) {
				s = s + SpriteRenderState.buildIconTags(25078, ids);
			}
			FontHolder.font.drawText(WidgetRenderer.painters, 0, colour, s, y, x + 3, 112, SeqCycleMethod.palette);
			if (label.hasIcon) {
				// The icon sits 5 pixels past the measured text end; e.g. x=10 with text width 40
				// puts it at 55.
				MenuFragment.painter.draw(x + 5 - -AbstractFont.textMetrics.measure(-1, s), y - 12);
			}
		} catch (RuntimeException e) {
			// Object arguments appear only as {...} or null in the wrapped message.
			throw ExceptionWrapper.wrap(e, "je.A(" + pointerX + ',' + (label != null ? "{...}" : "null") + ',' + unusedA + ',' + pointerY + ',' + defaultColour + ',' + y + ',' + x + ',' + useName + ',' + boxWidth + ',' + unusedB + ',' + colour + ','
					+ (renderContext != null ? "{...}" : "null") + ')');
		}
	}

	static final void setViewportScale(double scale, int unusedA) {
		drawCount++;
		CameraState.transform.set(ObjectDefinition.identityTransform);
		int unusedC = -91 / ((unusedA - 15) / 48);
		CameraState.transform.translate(0, 0, (int) scale);
		GraphicsHolder.renderContext.setTransform(CameraState.transform);
	}

	static int labelCount;
	static int drawCount;
	boolean enabled;
	byte offsetX;
	byte offsetY;
	byte alpha;
	byte colour;
	int modelId;
	short scale;
	byte style;
	boolean selected;
	boolean hidden;
	boolean flipped;
	byte size;
	boolean dirty;
	boolean locked;
	boolean highlighted;
	boolean animated;
	int width;
	byte priority;
	int height;

	public EntityLabelRenderer() {
	}

	static {
		lastLabelIndex = -1;
		labelCount = 0;
		drawCount = 0;
	}
}

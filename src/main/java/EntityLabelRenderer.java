final class EntityLabelRenderer {
	static int lastLabelIndex;

	/**
	 * Draws the label text at x+3 and appends icon tags when model ids resolve. While the pointer
	 * is inside the box, defaultColour replaces colour.
	 */
	static final void drawLabel(int pointerX, ListEntry label, int unusedA, int pointerY, int defaultColour, int y, int x, boolean useName, int boxWidth, int unusedB, int colour, RenderContext renderContext) {
		try {
			// ~a < ~b means a > b. The pointer must be strictly inside x..x+boxWidth and
			// y-13..y+3, and this applies only to labels with showBorder.
			if (~pointerX < ~x && ~pointerX > ~(boxWidth + x) && y - 13 < pointerY && ~(3 + y) < ~pointerY && label.visible)
				colour = defaultColour;
			labelCount++;
			int[] ids = null;
			if (WidgetRenderer.isValidCode(label.action, (byte) -32)) {
				ids = ProviderRegistry.definitions.getCachedSequence(256, (int) label.target).iconIds;
			} else {
				if (label.linkedId != -1) {
					ids = ProviderRegistry.definitions.getCachedSequence(256, label.linkedId).iconIds;
				} else if (!PathFinder.isValidType(label.action, (byte) -88)) {
					if (ParticleEmitter.isValidMode(label.action, 101)) {
						Object o = null;
						ObjectDefinition2 lc;
						// ~type == -1003 means type 1002, whose key is used directly; other types
						// use the key's high half.
						if (~label.action == -1003)
							lc = AppState.objectDefinitions.getDefinition((int) label.target, false);
						else
							lc = AppState.objectDefinitions.getDefinition((int) (label.target >>> 1940495072 & 2147483647L), false);
						// Child resolution can yield null, hence the second check.
						if (lc.childIds != null)
							lc = lc.getChild((byte) -120, DefinitionCache2.varBitManager);
						if (lc != null)
							ids = lc.iconIds;
					}
				} else {
					NpcNode sub1 = (NpcNode) NpcRegistry.npcs.get((int) label.target, 0);
					if (sub1 != null) {
						LocDefinition def = sub1.npc.definition;
						if (def.childIds != null)
							def = def.resolveChild((byte) -76, DefinitionCache2.varBitManager);
						if (def != null)
							ids = def.iconIds;
					}
				}
			}
			String s = EntryText.getText(label, useName);
			if (ids != null) {
				s = s + ByteRenderState2.buildIconTags(25078, ids);
			}
			ErrorReporter.textRenderer.drawText(WidgetRenderer.painters, 0, colour, s, y, x + 3, 112, SeqCycleMethod.palette);
			if (label.hasArrow) {
				// The icon sits 5 pixels past the measured text end; e.g. x=10 with text width 40
				// puts it at 55.
				MenuFragment.painter.drawPoint(x + 5 - -AbstractFont.textMetrics.measureWidth(-1, s), y - 12);
			}
		} catch (RuntimeException e) {
			// Object arguments appear only as {...} or null in the wrapped message.
			throw ErrorReporter.wrap(e, "je.A(" + pointerX + ',' + (label != null ? "{...}" : "null") + ',' + unusedA + ',' + pointerY + ',' + defaultColour + ',' + y + ',' + x + ',' + useName + ',' + boxWidth + ',' + unusedB + ',' + colour + ','
					+ (renderContext != null ? "{...}" : "null") + ')');
		}
	}

	static final void setViewportScale(double scale, int unusedA) {
		drawCount++;
		CameraState.transform.set(ObjectDefinition.identityTransform);
		int unusedC = -91 / ((unusedA - 15) / 48);
		CameraState.transform.translate(0, 0, (int) scale);
		DisplayList.renderContext.setModelTransform(CameraState.transform);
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
	/*
	 * The instances are texture definitions (DataProvider.getRegion). The fields below are the ones
	 * the pure-Java renderer reads: scroll speed in texels per 20 ms along u and v, whether the
	 * texture has fully transparent or part-transparent texels, whether it is always built at 64 x 64
	 * (the other textures use the renderer's texture resolution), and its average colour (HSL in the
	 * low 16 bits).
	 */
	byte speedU;
	byte speedV;
	boolean transparent;
	boolean translucent;
	boolean highDetail;
	int flags;

	/*
	 * Read by the hardware texture loaders (TextureLoader, LoginTextureSource): whether the texture
	 * is built from float colours (high dynamic range), its filtering (0 nearest), its format (0
	 * opaque, else with alpha), whether it repeats along s and t and its level
	 * (above 0 when it needs the flagged cube-map path).
	 */
	boolean useFloat;
	int sampling;
	int format;
	boolean repeatS = true;
	boolean repeatT = true;
	byte levelByte;
	/** How the texture tints the hardware ground's vertices (GroundTextureBatch.writeColor, through MaterialLoader). */
	Material material;

	public EntityLabelRenderer() {
	}

	static {
		lastLabelIndex = -1;
		labelCount = 0;
		drawCount = 0;
	}
}

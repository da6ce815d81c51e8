/**
 * An item definition (LocationModelCache decodes them and caches them by id; the entries of
 * ProviderRegistry.definitions are items too): its name, the options on the ground (labelsA) and in
 * the inventory (labelsB), its model and how the model is posed for the 36 x 32 inventory icon,
 * the noted and lent forms (frameIdA..frameIdD), the count objects that replace it for large
 * stacks (thresholds, replacements) and its params. The layout of the item files is not in the
 * first commit: decode reads the opcodes the item files share with the location and NPC
 * definitions (name 2, options 30 to 34 and 35 to 39, colours 40 to 42, params 249) and stops at
 * any other, so the rest keeps the defaults below.
 */
class ExtraSpriteCount {
	/** The number of actor links drawn this frame (SceneLabelRenderer; MapRegionLoader.extraIds and LinkTargets.targetIds hold them). */
	static int count;

	int spriteId = -1;
	int altSpriteId = -1;
	/** The cache that decoded this item; its model archive (fallbackCache) holds the models. */
	LocationModelCache owner;
	/** The item id. */
	int id;
	/** The item name ("null" until decoded). */
	String name = "null";
	/** The team of the item (0 none): a player wearing it takes this as its level (Player.readUpdate). */
	int level;
	/** Chat icon definition ids (ByteTransforms) the menu tooltip shows after the name; no decoder of the first commit sets them (null: none). */
	int[] iconIds;
	/** The options shown when the item lies on the ground (5 slots, null for none). */
	String[] labelsA;
	/** The options shown for the item in the inventory (5 slots, null for none). */
	String[] labelsB;

	/*
	 * Read by the item search (SearchUtil.filterItems).
	 */
	/** Whether the item search lists the item (it can be traded there); members items lose it on a free world. */
	boolean visible;
	/** 0 for a real item; other values mark placeholder entries the search skips. */
	int groupId;

	/** The note template this item is the noted form of, or -1 (then frameIdB is the item noted). */
	int frameIdA = -1;
	/** The item this one is the noted form of (with frameIdA), or -1. */
	int frameIdB = -1;
	/** The lent template this item is the lent form of, or -1 (then frameIdD is the item lent). */
	int frameIdC = -1;
	/** The item this one is the lent form of (with frameIdC), or -1. */
	int frameIdD = -1;
	/** Members only: on a free world LocationModelCache renames it and drops its options and params. */
	boolean transformable;
	/** Extra ids dropped with the members data on a free world (extraCount of them); no decoder of the first commit sets them. */
	int[] extra;
	int extraCount;
	/** Params by key (IntNode or StringNode), or null. */
	LinkedNodeTable children;
	/** Up to 10 stack sizes from which replacements[i] is shown instead (0 unused), or null. */
	int[] thresholds;
	int[] replacements;
	/** Whether a stack of the item shows one icon with its amount. */
	boolean stackable;

	/** The inventory model and its pose in the icon: zoom (distance), rotations (0..2047 a turn) and offsets. */
	int modelId = -1;
	int zoom = 2000;
	int pitch;
	int yaw;
	int roll;
	int offsetX;
	int offsetY;
	/** Scale of the model on each axis (128 unchanged), and light added to the defaults 64 and 768. */
	int scaleX = 128;
	int scaleY = 128;
	int scaleZ = 128;
	int ambient;
	int contrast;
	private short[] recolorFrom;
	private short[] recolorTo;
	private short[] retextureFrom;
	private short[] retextureTo;
	private byte[] paletteIndices;

	ExtraSpriteCount() {
	}

	/** Reads the definition from buffer; see the class comment. LocationModelCache passes check 107. */
	final void decode(int check, Buffer buffer) {
		for (;;) {
			int opcode = buffer.getUnsignedByte(255);
			if (opcode == 0) {
				return;
			}
			if (opcode == 2) {
				name = buffer.getJString(-1);
			} else if (opcode >= 30 && opcode < 35) {
				labelsA[opcode - 30] = buffer.getJString(-1);
			} else if (opcode >= 35 && opcode < 40) {
				labelsB[opcode - 35] = buffer.getJString(-1);
			} else if (opcode == 40) {
				int length = buffer.getUnsignedByte(255);
				recolorFrom = new short[length];
				recolorTo = new short[length];
				for (int i = 0; i < length; i++) {
					recolorFrom[i] = (short) buffer.getUnsignedShort(false);
					recolorTo[i] = (short) buffer.getUnsignedShort(false);
				}
			} else if (opcode == 41) {
				int length = buffer.getUnsignedByte(255);
				retextureFrom = new short[length];
				retextureTo = new short[length];
				for (int i = 0; i < length; i++) {
					retextureFrom[i] = (short) buffer.getUnsignedShort(false);
					retextureTo[i] = (short) buffer.getUnsignedShort(false);
				}
			} else if (opcode == 42) {
				int length = buffer.getUnsignedByte(255);
				paletteIndices = new byte[length];
				for (int i = 0; i < length; i++) {
					paletteIndices[i] = buffer.getByte(8);
				}
			} else if (opcode == 249) {
				int length = buffer.getUnsignedByte(255);
				if (children == null) {
					children = new LinkedNodeTable(BitMath.nextPowerOfTwo(42, length));
				}
				for (int i = 0; i < length; i++) {
					boolean isString = buffer.getUnsignedByte(255) == 1;
					int key = buffer.getUnsignedMediumLE(116);
					LinkedNode node = isString ? (LinkedNode) new StringNode(buffer.getJString(-1)) : new IntNode(buffer.getInt((byte) 119));
					children.put(key, node, (byte) 126);
				}
			} else {
				// An opcode whose payload is not known: the rest of the file cannot be read.
				return;
			}
		}
	}

	/** Called once decoding is over (check 1368693986 from LocationModelCache): a stacking item keeps no count objects. */
	final void finish(int check) {
		if (stackable) {
			thresholds = null;
			replacements = null;
		}
	}

	/**
	 * Makes this the noted form of linked: the note template's model and pose (template) with the
	 * linked item's name and members flag; a note always stacks.
	 */
	final void linkA(byte check, ExtraSpriteCount linked, ExtraSpriteCount template) {
		copyModel(template);
		name = linked.name;
		transformable = linked.transformable;
		stackable = true;
	}

	/**
	 * Makes this the lent form of linked: the lent template's model and pose (template), the
	 * linked item's name, members flag, params and options with a "Discard" in place of its last
	 * inventory option.
	 */
	final void linkB(byte check, ExtraSpriteCount template, ExtraSpriteCount linked) {
		copyModel(template);
		name = linked.name;
		transformable = linked.transformable;
		children = linked.children;
		labelsA = linked.labelsA;
		labelsB = new String[5];
		if (linked.labelsB != null) {
			for (int i = 0; i < 4; i++) {
				labelsB[i] = linked.labelsB[i];
			}
		}
		labelsB[4] = "Discard";
	}

	private void copyModel(ExtraSpriteCount template) {
		modelId = template.modelId;
		zoom = template.zoom;
		pitch = template.pitch;
		yaw = template.yaw;
		roll = template.roll;
		offsetX = template.offsetX;
		offsetY = template.offsetY;
		recolorFrom = template.recolorFrom;
		recolorTo = template.recolorTo;
		retextureFrom = template.retextureFrom;
		retextureTo = template.retextureTo;
		paletteIndices = template.paletteIndices;
	}

	/** The string param key, or defaultValue when the item has none; check is not used. */
	final String getStringParam(boolean check, String defaultValue, int key) {
		if (children == null) {
			return defaultValue;
		}
		LinkedNode node = children.get(key, 0);
		return node instanceof StringNode ? ((StringNode) node).value : defaultValue;
	}

	/** The same as getIntParam (TheoraStreamDecoder.computeCategoryTotal's name). */
	final int computeValue(boolean check, int key, int defaultValue) {
		return getIntParam(check, key, defaultValue);
	}

	/** The int param key, or defaultValue when the item has none; check is not used. */
	final int getIntParam(boolean check, int key, int defaultValue) {
		if (children == null) {
			return defaultValue;
		}
		LinkedNode node = children.get(key, 0);
		return node instanceof IntNode ? ((IntNode) node).value : defaultValue;
	}

	/**
	 * The item's model as loaded from its model archive, with its colours and textures replaced and
	 * scaled, or null while the model file is not there (a later call tries again).
	 */
	private AbstractModelRenderer loadModel(RenderContext context, int flags) {
		if (modelId == -1 || owner == null || owner.fallbackCache == null || context == null) {
			return null;
		}
		ModelData data;
		synchronized (owner.fallbackCache) {
			data = ScriptStreamLoader.loadBuffer(true, 0, modelId, owner.fallbackCache);
		}
		if (data == null) {
			return null;
		}
		if (data.formatVersion < 13) {
			data.shiftCoordinates((byte) 127, 2);
		}
		if (recolorFrom != null) {
			flags |= 0x4000;
		}
		if (retextureFrom != null) {
			flags |= 0x8000;
		}
		AbstractModelRenderer model = context.createModelRenderer(data, flags, 0, 64 + ambient, 768 + contrast);
		if (recolorFrom != null) {
			for (int i = 0; i < recolorFrom.length; i++) {
				if (paletteIndices != null && i < paletteIndices.length) {
					model.setScale(recolorFrom[i], CornerSet.paletteColours[paletteIndices[i] & 0xff]);
				} else {
					model.setScale(recolorFrom[i], recolorTo[i]);
				}
			}
		}
		if (retextureFrom != null) {
			for (int i = 0; i < retextureFrom.length; i++) {
				model.setOffset(retextureFrom[i], retextureTo[i]);
			}
		}
		if (scaleX != 128 || scaleY != 128 || scaleZ != 128) {
			model.O(scaleX, scaleY, scaleZ);
		}
		return model;
	}

	/**
	 * The item's model for an interface (LocType model type 4), animated by sequence (frames
	 * primaryFrame and secondaryFrame) when one is given; null while the model is not loaded. The
	 * builder and checks are not used.
	 */
	final AbstractModelRenderer buildSequenced(int check, ModelBuilder2 builder, byte check2, ModelOpcodeDecoder sequence,
			int primaryFrame, RenderContext context, int secondaryFrame, int usageFlags, int orientation) {
		int usage = usageFlags;
		if (sequence != null && primaryFrame != -1) {
			usage |= sequence.computeFlags(primaryFrame, secondaryFrame, -31599, true);
		}
		AbstractModelRenderer model = loadModel(context, usage);
		if (model == null) {
			return null;
		}
		model.setIndex(usage);
		if (sequence != null && primaryFrame != -1) {
			model = sequence.buildLinkedModel(primaryFrame, model, orientation, secondaryFrame, usage, 120);
		}
		model.setIndex(usageFlags);
		return model;
	}

	/**
	 * Draws the inventory icon of amount of the item, 36 x 32 ARGB pixels (0 transparent), or null
	 * while a model is missing. The model is drawn by renderer at the top left of its target, as
	 * ShadowLight draws its shadow sprites, and read back. outline 1 draws a black and 2 a white
	 * border around it; a non-zero shadowColour adds a drop shadow down and to the right; countMode
	 * 1 writes the amount of a stacking item with font in the top left corner (2 for any item). A
	 * noted item shows the item it notes, two thirds the size, on the note. The target, the player
	 * view, the check and smooth are not used.
	 */
	final int[] buildModelData(int outline, int shadowColour, GlobalFlags font, int countMode, RenderContext target,
			ModelBuilder2 view, int check, int amount, boolean smooth, RenderContext renderer) {
		int[] inner = null;
		if (frameIdA != -1 && frameIdB != -1 && owner != null) {
			// The noted item is drawn first: the icon below is drawn over the same pixels.
			inner = owner.getCachedSequence(256, frameIdB).buildModelData(1, 0x302020, null, 0, target, view, check, 1, smooth,
					renderer);
			if (inner == null) {
				return null;
			}
		}
		AbstractModelRenderer model = loadModel(renderer, 2048);
		if (model == null) {
			return null;
		}
		int[] saved = new int[4];
		renderer.K(saved);
		renderer.KA(0, 0, 36, 32);
		renderer.aa(0, 0, 36, 32, 0, 0);
		renderer.xa(1.0F);
		renderer.ZA(16777215, 1.0F, 1.0F, -50, -10, -50);
		renderer.DA(18, 16, 512, 512);
		renderer.setTransform(renderer.newTransform());
		ModelTransform transform = renderer.sharedTransform();
		transform.setPitch(pitch << 3 & 16383);
		transform.setYaw(yaw << 3 & 16383);
		transform.applyRotationY(roll << 3 & 16383);
		// The zoom is the distance at which the model fills the icon; the offsets move it in the
		// icon, and the model is raised by half its height so its middle is in the middle.
		transform.translate(offsetX, offsetY + (model.EA() + model.fa()) / -2, zoom * 4 / (inner != null ? 3 : 2));
		model.bindBuffer(transform, null, renderer.i(), 1);
		if (font != null && (countMode == 2 || (countMode == 1 && stackable))) {
			font.drawText(0xffffff00, 0xff000001, Integer.toString(amount), 0, 9, 255);
		}
		int[] pixels = renderer.readPixels(0, 0, 36, 32);
		renderer.KA(saved[0], saved[1], saved[2], saved[3]);
		if (inner != null) {
			// Two thirds of the noted item's icon in the middle of the note.
			for (int y = 0; y < 21; y++) {
				for (int x = 0; x < 24; x++) {
					int colour = inner[x * 3 / 2 + (y * 3 / 2) * 36];
					if (colour != 0) {
						pixels[x + 6 + (y + 5) * 36] = colour;
					}
				}
			}
		}
		if (outline > 0) {
			int colour = outline == 1 ? 0xff000001 : 0xffffffff;
			int[] copy = pixels.clone();
			for (int y = 0; y < 32; y++) {
				for (int x = 0; x < 36; x++) {
					if (copy[x + y * 36] == 0 && (x > 0 && copy[x - 1 + y * 36] != 0 || x < 35 && copy[x + 1 + y * 36] != 0
							|| y > 0 && copy[x + (y - 1) * 36] != 0 || y < 31 && copy[x + (y + 1) * 36] != 0)) {
						pixels[x + y * 36] = colour;
					}
				}
			}
		}
		if (shadowColour != 0) {
			for (int y = 31; y > 0; y--) {
				for (int x = 35; x > 0; x--) {
					if (pixels[x + y * 36] == 0 && pixels[x - 1 + (y - 1) * 36] != 0) {
						pixels[x + y * 36] = 0xff000000 | shadowColour;
					}
				}
			}
		}
		return pixels;
	}

	/**
	 * Closes the sub-interface of node (ServerEntry.expireEntries, on a new root interface): the
	 * node leaves ConfigHolder.nodeTable and its interface is unloaded (as SessionHandler.closeEntry
	 * does for the entry table), and the screen is redrawn. check is 0 in the caller.
	 */
	static final void removeAction(ActionNode node, int check) {
		node.unlink((byte) 0);
		TerrainRenderer.clearEntry(10, node.cachedId);
		RedrawState.redrawPending = true;
	}
}

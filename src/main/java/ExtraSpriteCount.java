/**
 * An item definition (LocationModelCache decodes them and caches them by id; the entries of
 * ProviderRegistry.definitions are items too): its name, the options on the ground (labelsA) and in
 * the inventory (labelsB), its model and how the model is posed for the 36 x 32 inventory icon,
 * the noted and lent forms (frameIdA..frameIdD), the count objects that replace it for large
 * stacks (thresholds, replacements), the models it adds to a player's body and its params. The
 * layout of the item files is not in the first commit: decode reads the opcodes the README lists,
 * sharing with the location and NPC definitions their numbers for the same fields.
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
	/** Chat icon definition ids (ByteTransforms) the menu tooltip shows after the name (null: none). */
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
	/** The models the item adds to a player's body (ModelBuilder2): worn by a man, by a woman, on a man's head, on a woman's head; null for none. */
	int[][] wornModels = new int[4][];

	ExtraSpriteCount() {
	}

	/**
	 * Reads the definition from buffer, opcode by opcode until 0 (the opcodes are listed in the
	 * README). An opcode not listed cannot be read past, so it throws. LocationModelCache passes
	 * check 107.
	 */
	final void decode(int check, Buffer buffer) {
		for (;;) {
			int opcode = buffer.getUnsignedByte(255);
			if (opcode == 0) {
				return;
			} else if (opcode == 1) {
				modelId = buffer.getUnsignedShort(false);
			} else if (opcode == 2) {
				name = buffer.getJString(-1);
			} else if (opcode == 4) {
				zoom = buffer.getUnsignedShort(false);
			} else if (opcode == 5) {
				pitch = buffer.getUnsignedShort(false);
			} else if (opcode == 6) {
				yaw = buffer.getUnsignedShort(false);
			} else if (opcode == 7) {
				offsetX = buffer.getShort((byte) -62);
			} else if (opcode == 8) {
				offsetY = buffer.getShort((byte) -62);
			} else if (opcode == 9) {
				roll = buffer.getUnsignedShort(false);
			} else if (opcode == 11) {
				stackable = true;
			} else if (opcode == 12) {
				transformable = true;
			} else if (opcode == 13) {
				visible = true;
			} else if (opcode == 14) {
				level = buffer.getUnsignedByte(255);
			} else if (opcode == 15) {
				groupId = buffer.getUnsignedByte(255);
			} else if (opcode == 16) {
				spriteId = spriteOrNone(buffer.getUnsignedShort(false));
				altSpriteId = spriteOrNone(buffer.getUnsignedShort(false));
			} else if (opcode >= 20 && opcode < 24) {
				wornModels[opcode - 20] = readIds(buffer);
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
			} else if (opcode == 50) {
				frameIdB = buffer.getUnsignedShort(false);
				frameIdA = buffer.getUnsignedShort(false);
			} else if (opcode == 51) {
				frameIdD = buffer.getUnsignedShort(false);
				frameIdC = buffer.getUnsignedShort(false);
			} else if (opcode >= 60 && opcode < 70) {
				if (thresholds == null) {
					thresholds = new int[10];
					replacements = new int[10];
				}
				replacements[opcode - 60] = buffer.getUnsignedShort(false);
				thresholds[opcode - 60] = buffer.getUnsignedShort(false);
			} else if (opcode == 70) {
				scaleX = buffer.getUnsignedShort(false);
				scaleY = buffer.getUnsignedShort(false);
				scaleZ = buffer.getUnsignedShort(false);
			} else if (opcode == 100) {
				ambient = buffer.getByte(8);
			} else if (opcode == 101) {
				contrast = 5 * buffer.getByte(8);
			} else if (opcode == 160) {
				iconIds = readIds(buffer);
			} else if (opcode == 249) {
				// The params come last: ParamTable reads them, from their opcode to the end.
				ParamTable params = new ParamTable();
				buffer.position--;
				params.decodeParams(0, buffer);
				children = params.table;
				return;
			} else {
				throw new IllegalStateException("item " + id + ": opcode " + opcode);
			}
		}
	}

	/** A count byte, then that many unsigned shorts. */
	private static int[] readIds(Buffer buffer) {
		int[] ids = new int[buffer.getUnsignedByte(255)];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = buffer.getUnsignedShort(false);
		}
		return ids;
	}

	private static int spriteOrNone(int id) {
		return id == 65535 ? -1 : id;
	}

	/** Called once decoding is over (check 1368693986 from LocationModelCache): an item that does not stack keeps no count objects. */
	final void finish(int check) {
		if (!stackable) {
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

	/** The int param key, or defaultValue when the item has none; check is not used. */
	final int getIntParam(boolean check, int key, int defaultValue) {
		if (children == null) {
			return defaultValue;
		}
		LinkedNode node = children.get(key, 0);
		return node instanceof IntNode ? ((IntNode) node).value : defaultValue;
	}

	/**
	 * The item's model as loaded from its model archive (loadData), scaled, or null while the
	 * model file is not there (a later call tries again).
	 */
	private AbstractModelRenderer loadModel(RenderContext context, int flags) {
		if (modelId == -1 || owner == null || owner.fallbackCache == null || context == null) {
			return null;
		}
		ModelData data = loadData(modelId);
		if (data == null) {
			return null;
		}
		AbstractModelRenderer model = context.createModel(data, flags, 0, 64 + ambient, 768 + contrast);
		if (scaleX != 128 || scaleY != 128 || scaleZ != 128) {
			model.O(scaleX, scaleY, scaleZ);
		}
		return model;
	}

	/**
	 * The models ids of the owner's model archive merged into one, with the item's colours (or
	 * palette colours) and textures replaced; null while a model file is not there.
	 */
	final ModelData loadData(int... ids) {
		ModelData[] parts = new ModelData[ids.length];
		for (int i = 0; i < ids.length; i++) {
			synchronized (owner.fallbackCache) {
				parts[i] = ScriptStreamLoader.loadBuffer(true, 0, ids[i], owner.fallbackCache);
			}
			if (parts[i] == null) {
				return null;
			}
			if (parts[i].formatVersion < 13) {
				parts[i].shiftCoordinates((byte) 127, 2);
			}
		}
		ModelData data = parts.length == 1 ? parts[0] : new ModelData(parts, parts.length);
		for (int i = 0; recolorFrom != null && i < recolorFrom.length; i++) {
			data.replaceFaceColor(55, recolorFrom[i], paletteIndices != null && i < paletteIndices.length ? CornerSet.paletteColours[paletteIndices[i] & 0xff] : recolorTo[i]);
		}
		for (int i = 0; retextureFrom != null && i < retextureFrom.length; i++) {
			data.replaceTextureId(retextureTo[i], 0, retextureFrom[i]);
		}
		return data;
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
		model.s(usage);
		if (sequence != null && primaryFrame != -1) {
			model = sequence.buildLinkedModel(primaryFrame, model, orientation, secondaryFrame, usage, 120);
		}
		model.s(usageFlags);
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
		renderer.ya();
		renderer.xa(1.0F);
		renderer.ZA(16777215, 1.0F, 1.0F, -50, -10, -50);
		renderer.DA(18, 16, 512, 512);
		renderer.setModelTransform(renderer.createTransform());
		ModelTransform transform = renderer.getProjectionTransform();
		transform.setRotationX(pitch << 3 & 16383);
		transform.rotateY(yaw << 3 & 16383);
		transform.applyRotationY(roll << 3 & 16383);
		// The zoom is the distance at which the model fills the icon; the offsets move it in the
		// icon, and the model is raised by half its height so its middle is in the middle.
		transform.translate(offsetX, offsetY + (model.EA() + model.fa()) / -2, zoom * 4 / (inner != null ? 3 : 2));
		model.bindBuffer(transform, null, renderer.i(), 1);
		if (font != null && (countMode == 2 || (countMode == 1 && stackable))) {
			font.drawText(0xffffff00, 0xff000001, Integer.toString(amount), 0, 9, 255);
		}
		int[] pixels = renderer.na(0, 0, 36, 32);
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

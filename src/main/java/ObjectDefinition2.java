/**
 * Holds one location's definition, decoded from a byte stream and used to build its renderable
 * models. decodeDefinition reads opcodes until a zero byte and hands each one to decodeOpcode,
 * which fills the fields; finalizeDefinition then replaces the -1 markers left in hasModelFlag and
 * interactable. getChild and pickRandomChildId resolve variant ids through the shared loader.
 * buildModel loads archive models into a base cached in the loader and returns a transformed copy.
 * getModel and getModelWithAnim wrap it with caches keyed by cacheSeed, type, placement value and
 * render slot, and isReady and areModelsReady check the archive beforehand.
 */
final class ObjectDefinition2 {
	/** Dropped with the render context (GlVertexBuffer.releaseAllResources); nothing else reads it. */
	static Object sharedView;
	/**
	 * Thousand-slot table of byte arrays; reset replaces the whole table with null, so later users
	 * must allow for that.
	 */
	static byte[][] cachedBytes = new byte[1000][];
	/**
	 * Set to null by reset, and by applyCursor whenever its threshold argument is below 28.
	 */
	static ModelTransform modelTransform;
	/**
	 * Each counter from here to finalizeCalls, except spareCounter, is incremented by the method
	 * of matching name; getModelCalls only after the key check passes, and finalizeCalls partway
	 * through finalizeDefinition.
	 */
	static int getChildCalls;
	static int decodeCalls;
	static int pickRandomCalls;
	static int hasLinkedModelsCalls;
	static int getParamStringCalls;
	static int spareCounter;
	static int getModelCalls;
	static int getModelWithAnimCalls;
	static int areModelsReadyCalls;
	static int skipExtraCalls;
	static int matchesIdCalls;
	static int getParamIntCalls;
	static int isReadyCalls;
	static int decodeOpcodeCalls;
	static int buildModelCalls;
	static int finalizeCalls;
	/** Opcode 105: the map scene is drawn mirrored when the location itself is (forceRebuild, opcode 62). */
	boolean mirrorMapScene;
	boolean occludes;
	boolean showOnMinimap;
	/** Opcode 97: the map scene turns with the location's rotation. */
	boolean hasRotation = false;
	boolean interactive;
	boolean solid;
	boolean flatShading;
	boolean seeThrough;
	boolean fullyBlocking;
	boolean extraFlag;
	boolean castsShadow;
	/**
	 * Opcode 62; buildModel also mirrors the model itself whenever this is set, whatever the type.
	 */
	boolean forceRebuild;
	boolean isStatic;
	boolean dynamic;
	boolean flipped;
	/**
	 * Opcode 163 reads these four signed bytes; buildModel passes them to setViewport only when
	 * viewportAlpha is nonzero, with alpha widened unsigned to 0 to 255.
	 */
	private byte viewportX;
	/**
	 * 0 means none; opcodes 21, 81, 93, 94, 95 and 162 set 1 to 5, with both 93 and 162 giving 3.
	 * Any nonzero value lets the model getters call p with effectValue (getModel only when a
	 * sprite is given); value 3 ORs 0x7 into their flags, the others 0x2.
	 */
	private byte effectType;
	private byte viewportAlpha;
	private byte viewportY;
	private byte viewportZ;
	/**
	 * One type byte per entry, parallel to modelIds (opcodes 1 and 5); buildModel and
	 * areModelsReady use the first entry equal to the requested type.
	 */
	private byte[] modelTypes;
	/**
	 * Opcode 42; entry t replaces recolorTo[t] with a CornerSet.paletteColours colour, indexed as
	 * an unsigned byte.
	 */
	private byte[] paletteIndices;
	/**
	 * Opcode 249 params: int or string nodes keyed by an id read with getMediumLE; the table is
	 * created once, sized to a power of two from the first count.
	 */
	private LinkedNodeTable params;
	/**
	 * Must be set before decoding: opcode 5 and opcodes 150 to 154 read its flags, and the model
	 * and child methods use its archive and caches.
	 */
	ObjectDefinitionLoader loader;
	/**
	 * Opcodes 77 and 92 set this and varbitId, with 65535 turned into -1; getChild prefers
	 * varbitId when both are set.
	 */
	private int varpId;
	/**
	 * Opcodes 166, 164 and 165 set translateZ, X and Y as signed shorts; when any is nonzero the
	 * model getters work on a copy and call H with them.
	 */
	private int translateZ;
	private int translateX;
	private int translateY;
	int idleAnimId;
	/**
	 * Opcodes 65 to 67 read shiftX, Y and Z; 128 counts as unchanged, and buildModel calls O only
	 * when one of them differs.
	 */
	private int shiftX;
	int resizeX;
	int ambientSound;
	int childCount;
	/**
	 * Opcode 29 signed byte, added to 64 to give the width that buildModel compares with
	 * base.WA().
	 */
	private int widthOffset;
	int randomMax;
	/**
	 * Sum of the opcode 106 weights read so far; pickRandomChildId rolls below it.
	 */
	private int totalWeight = 0;
	int soundVolume;
	/**
	 * Opcodes 70 to 72 read a signed short times 4; buildModel calls H with all three when any is
	 * nonzero.
	 */
	private int rotateY;
	int opacity;
	int altAnimId;
	private int shiftZ;
	int tileWidth;
	private int varbitId;
	int resizeY;
	int contrast;
	/** Opcode 102: the map scene sprite drawn for this location on the minimap and world map (-1 none). */
	int mapSceneId;
	int interactType;
	/**
	 * Stays -1 until finalizeDefinition derives it, unless opcode 19 supplied a value.
	 */
	int hasModelFlag;
	int mapIcon;
	int lightness;
	int transformIndex;
	private int shiftY;
	int interactionMask;
	int randomMin;
	int lightLevel;
	private int rotateZ;
	int ambientScale;
	private int effectValue;
	private int rotateX;
	/**
	 * Opcode 39 signed byte times 5, added to 850 to give the depth compared with base.da().
	 */
	private int depthOffset;
	/**
	 * Shifted left by 10 into both model cache keys; nothing in this class assigns it.
	 */
	int cacheSeed;
	/** Opcode 107: the map function icon (MinimapObject id) shown for this location (-1 none). */
	int mapObjectId;
	int soundRadius;
	/**
	 * 2 by default, 1 after opcode 27 and 0 after opcode 17; finalizeDefinition derives
	 * interactable from whether it is 0.
	 */
	int pathFlag;
	int interactable;
	int rotationBudget;
	int[] extraIds;
	/**
	 * Opcode 77/92 variant ids: count + 1 read ids (65535 stored as -1) followed by the fallback
	 * in the last slot, so the array holds count + 2 entries.
	 */
	int[] childIds;
	/** Opcode 160: ids whose icons are appended to this location's menu text (ByteRenderState2.buildIconTags). */
	int[] iconIds;
	/**
	 * Opcode 106 ids, parallel to childWeights; pickRandomChildId draws from them and matchesId
	 * searches them.
	 */
	int[] weightedChildIds;
	private int[] childWeights;
	/**
	 * Model ids per type entry, read as unsigned shorts; buildModel masks them with 0xffff when
	 * loading.
	 */
	private int[][] modelIds;
	/**
	 * Opcode 41 pairs; each becomes an aa call on the built copy.
	 */
	private short[] offsetXs;
	private short[] offsetYs;
	/**
	 * Opcode 40 pairs, recolorFrom[t] to recolorTo[t], applied with ia in buildModel.
	 */
	private short[] recolorTo;
	private short[] recolorFrom;
	String name;
	String[] options;
	/**
	 * Play settings of the ambient sound (opcodes 78/79: transformIndex is the sound, extraIds the
	 * list, childCount the range in tiles, randomMin/randomMax the delays). This revision's opcodes
	 * carry no speed, pitch, loop or shuffle for it, so they keep these defaults: normal speed and
	 * pitch (256), played once per delay, list played in order.
	 */
	int soundSpeed = 256;
	int soundPitch = 256;
	boolean soundLooped;
	boolean soundShuffled;

	/**
	 * Defaults: -1 marks an absent id, shift 128 and resize 256 are the unchanged values, and
	 * hasModelFlag and interactable stay -1 so finalizeDefinition can tell they were not decoded.
	 */
	public ObjectDefinition2() {
		this.idleAnimId = -1;
		this.mirrorMapScene = false;
		this.interactive = false;
		this.name = "null";
		this.shiftX = 128;
		this.showOnMinimap = true;
		this.tileWidth = 1;
		this.soundVolume = -1;
		this.seeThrough = false;
		this.rotateY = 0;
		this.randomMax = 0;
		this.contrast = 64;
		this.varpId = -1;
		this.mapSceneId = -1;
		this.altAnimId = -1;
		this.effectType = 0;
		this.varbitId = -1;
		this.translateZ = 0;
		this.interactType = -1;
		this.options = new String[5];
		this.resizeY = 256;
		this.mapIcon = -1;
		this.isStatic = false;
		this.lightness = 0;
		this.opacity = 255;
		this.castsShadow = true;
		this.forceRebuild = false;
		this.ambientSound = 0;
		this.solid = false;
		this.fullyBlocking = false;
		this.shiftZ = 128;
		this.randomMin = 0;
		this.resizeX = 256;
		this.occludes = false;
		this.widthOffset = 0;
		this.rotateZ = 0;
		this.viewportAlpha = 0;
		this.shiftY = 128;
		this.dynamic = true;
		this.effectValue = -1;
		this.lightLevel = 0;
		this.flatShading = false;
		this.interactionMask = 0;
		this.flipped = true;
		this.depthOffset = 0;
		this.extraFlag = false;
		this.ambientScale = 1;
		this.translateX = 0;
		this.translateY = 0;
		this.childCount = 0;
		this.transformIndex = -1;
		this.rotateX = 0;
		this.soundRadius = -1;
		this.childWeights = null;
		this.hasModelFlag = -1;
		this.mapObjectId = -1;
		this.pathFlag = 2;
		this.interactable = -1;
		this.weightedChildIds = null;
		this.rotationBudget = 960;
	}

	/**
	 * Clears the static model state; for any mode other than 2 it also runs applyCursor with
	 * cursor type 30, which matches no action, and threshold -87, which clears modelTransform
	 * again.
	 */
	public static void reset(int mode) {
		modelTransform = null;
		if (mode != 2) {
			applyCursor(4, 26, -87, 30);
		}
		cachedBytes = (byte[][]) null;
	}

	/**
	 * Dispatches the action bound to cursor type 1004, 1006, 1007, 1008 or 1009 with x and y;
	 * other types dispatch nothing. A threshold under 28 then also clears modelTransform.
	 */
	static final void applyCursor(int x, int y, int threshold, int cursorType) {
		applyCursorCalls++;
		// ~cursorType != -1008 holds for every type except 1007, which takes the final else
		// branch.
		if (~cursorType != -1008) {
			if (cursorType == 1008) {
				ActionDispatcher.dispatch(ActionSlots.action1008, x, y);
			} else if (cursorType != 1009) {
				if (cursorType == 1006) {
					ActionDispatcher.dispatch(ActionNode.action1006, x, y);
				} else if (cursorType == 1004) {
					ActionDispatcher.dispatch(ActionRegistry.action1004, x, y);
				}
			} else {
				ActionDispatcher.dispatch(ActionSource.action1009, x, y);
			}
		} else {
			ActionDispatcher.dispatch(RenderModeTable.action1007, x, y);
		}
		if (threshold < 28) {
			ObjectDefinition2.modelTransform = null;
		}
	}

	static int applyCursorCalls;

	/**
	 * True when every model id of every type is present in the model archive, or when no models
	 * were decoded; the archive stays locked for the whole scan.
	 */
	final boolean isReady(int value) {
		isReadyCalls++;
		if (value != -1) {
			this.idleAnimId = 72;
		}
		if (this.modelIds == null)
			return true;
		boolean ready = true;
		synchronized (this.loader.modelArchive) {
			for (int idx = 0; this.modelIds.length > idx; idx++) {
				// ~len < ~idx2 is the same test as idx2 < len; the pattern recurs throughout this
				// class.
				for (int idx2 = 0; ~this.modelIds[idx].length < ~idx2; idx2++) {
					ready &= this.loader.modelArchive.hasFile(0, (byte) 101, this.modelIds[idx][idx2]);
				}
			}
		}
		return ready;
	}

	/**
	 * Returns the model for a type and placement value, plus a render state when wrap is set, or
	 * null if key is not 593 or the model cannot be built. A cached composite is reused when the
	 * context accepts its flags; otherwise buildModel runs again and the result is cached. Effect
	 * and translation are then applied to a fresh copy.
	 */
	final LoadResult getModel(int key, boolean wrap, int viewX, int type, RenderContext ctx, int flags, Sprite spriteA,
			int spriteArgA, int extra, Sprite spriteB, int spriteArgB) {
		try {
			if (key != 593) {
				return null;
			}
			getModelCalls++;
			if (TypedNode.matches(type, 8)) {
				type = 4;
			}
			// Java uses only the low five bits of an int shift count, so this is cacheSeed << 10
			// plus type << 3 plus extra; e.g. cacheSeed 2, type 10, extra 1 gives 2048 + 80 + 1 =
			// 2129, then ORed with the shifted render slot so each context caches separately.
			long cacheKey = (long) ((this.cacheSeed << -835564982) - (-(type << 313316675) - extra))
					| ctx.slotIndex << -1646821187;
			// renderFlags gathers the bits that the effect and translation steps need; flags is
			// what the returned copy ends with.
			int renderFlags = flags;
			if (this.effectType == 3) {
				renderFlags |= 0x7;
			} else {
				if (this.effectType != 0 || this.translateY != 0) {
					renderFlags |= 0x2;
				}
				if (this.translateX != 0) {
					renderFlags |= 0x1;
				}
				if (this.translateZ != 0) {
					renderFlags |= 0x4;
				}
			}
			if (wrap) {
				renderFlags |= 0x40000;
			}
			LoadResult entry;
			synchronized (this.loader.compositeCache) {
				entry = (LoadResult) this.loader.compositeCache.get(cacheKey, key - 501);
			}
			AbstractModelRenderer cached = entry == null ? null : entry.model;
			RenderState2 renderState = null;
			AbstractModelRenderer model;
			// getPixel returning 0 means the cached model already supports renderFlags; otherwise
			// the flags are merged with the cached model's own and the model is rebuilt.
			if (cached != null && ~ctx.getPixel(cached.ua(), renderFlags) == -1) {
				renderState = entry.renderState;
				model = entry.model;
				// An entry first built with wrap off has no render state, so one is created and
				// stored back into the entry.
				if (wrap && renderState == null) {
					renderState = entry.renderState = model.ba(null);
				}
			} else {
				if (cached != null) {
					renderFlags = ctx.mixColors(renderFlags, cached.ua());
				}
				int shadeFlags = renderFlags;
				// ~type == -11 and ~extra < -4 mean type 10 with extra above 3; such models get
				// extra bits and a(2048) before caching.
				if (~type == -11 && ~extra < -4) {
					shadeFlags |= 0x5;
				}
				model = this.buildModel(extra, type, ctx, (byte) -69, shadeFlags);
				if (model == null) {
					return null;
				}
				if (~type == -11 && ~extra < -4) {
					model.a(2048);
				}
				if (wrap) {
					renderState = model.ba(null);
				}
				model.s(renderFlags);
				LoadResult entry2 = new LoadResult();
				entry2.model = model;
				entry2.renderState = renderState;
				synchronized (this.loader.compositeCache) {
					this.loader.compositeCache.put(entry2, cacheKey, 1);
				}
			}
			// Both branches return model.createCopy rather than the cached model itself; the
			// effect here runs only when at least one sprite is given.
			int shadingFlag = (this.effectType != 0 && (spriteB != null || spriteA != null)) ? 1 : 0;
			int needsCopy = (this.translateX != 0 || this.translateY != 0 || this.translateZ != 0) ? 1 : 0;
			AbstractModelRenderer copy;
			if (shadingFlag != 0 || needsCopy != 0) {
				copy = model.createCopy((byte) 0, renderFlags, true);
				if (shadingFlag != 0) {
					copy.p(this.effectType, this.effectValue, spriteB, spriteA, viewX, spriteArgA, spriteArgB);
				}
				if (needsCopy != 0) {
					copy.H(this.translateX, this.translateY, this.translateZ);
				}
				// After the edits the copy is cut back to the caller's flags.
				copy.s(flags);
			} else {
				copy = model.createCopy((byte) 0, flags, true);
			}
			// The same shared holder is returned on every call, so its fields are replaced by the
			// next call and must be read before then.
			ResultHolder.sharedResult.renderState = renderState;
			ResultHolder.sharedResult.model = copy;
			return ResultHolder.sharedResult;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e,
					"qg.N(" + key + ',' + wrap + ',' + viewX + ',' + type + ',' + (ctx != null ? "{...}" : "null") + ','
							+ flags + ',' + (spriteA != null ? "{...}" : "null") + ',' + spriteArgA + ',' + extra + ','
							+ (spriteB != null ? "{...}" : "null") + ',' + spriteArgB + ')');
		}
	}

	/**
	 * Reads and applies opcodes until an opcode of 0 (~opcode == -1), so the stream must end with
	 * a zero byte.
	 */
	final void decodeDefinition(int mode, Buffer buffer) {
		decodeCalls++;
		while (true) {
			int opcode = buffer.getUnsignedByte(255);
			if (~opcode == -1) {
				if (mode != 1) {
					this.getChild((byte) -27, null);
				}
				return;
			}
			this.decodeOpcode(opcode, (byte) -99, buffer);
		}
	}

	/**
	 * Looks up an opcode 249 param and returns the default when no params were decoded or the id
	 * is absent; the node is cast to StringNode, so the id must have been decoded as a string.
	 */
	final String getParamString(int paramId, String defaultValue, int hashSalt) {
		getParamStringCalls++;
		if (this.params == null)
			return defaultValue;
		StringNode param = (StringNode) this.params.get(paramId, hashSalt + 1);
		if (hashSalt != -1) {
			this.resizeX = 103;
		}
		if (param == null) {
			return defaultValue;
		}
		return param.value;
	}

	/**
	 * True when id equals mapIcon or any opcode 106 weighted id. ~id == excluded rejects the id
	 * equal to -excluded - 1; e.g. excluded -1 rejects id 0.
	 */
	final boolean matchesId(int id, int excluded) {
		matchesIdCalls++;
		if (~id == excluded)
			return false;
		if (~this.mapIcon == ~id)
			return true;
		if (this.weightedChildIds != null) {
			for (int idx2 = 0; ~this.weightedChildIds.length < ~idx2; idx2++) {
				if (~this.weightedChildIds[idx2] == ~id)
					return true;
			}
		}
		return false;
	}

	// Skips the extra per-entry data that follows opcode 5
	private final void skipExtraData(byte guard, Buffer buffer) {
		skipExtraCalls++;
		// Each entry is one skipped byte, a length byte, then that many two-byte values; e.g.
		// count 1 with length 3 consumes 1 + 1 + 1 + 6 = 9 bytes including the count. Nothing past
		// the count is skipped unless guard is -38.
		int count = buffer.getUnsignedByte(255);
		int idx = 0;
		if (guard == -38) {
			for (; idx < count; idx++) {
				buffer.position++;
				int len = buffer.getUnsignedByte(255);
				buffer.position += len * 2;
			}
		}
	}

	/**
	 * Resolves the variant chosen by the varbit, or failing that the varp, read from source; with
	 * neither set the index is -1. A negative index, one at or past the last slot, or an entry of
	 * -1 falls back to the last slot, and a last slot of -1 gives null. E.g. ids {10, 11, -1, 20}
	 * with value 2 return definition 20; value 1 returns 11.
	 */
	final ObjectDefinition2 getChild(byte guard, VarProvider source) {
		getChildCalls++;
		if (guard != -120) {
			this.pickRandomChildId((byte) 4);
		}
		int index = -1;
		if (this.varbitId != -1) {
			index = source.getVarbit(0, this.varbitId);
		} else if (this.varpId != -1) {
			index = source.getVarp(2, this.varpId);
		}
		// ~(length - 1) >= ~index means index >= length - 1, so the last slot is only ever reached
		// as the fallback.
		if (index < 0 || ~(-1 + this.childIds.length) >= ~index || ~this.childIds[index] == 0) {
			int fallbackIndex = this.childIds[-1 + this.childIds.length];
			if (fallbackIndex == -1) {
				return null;
			}
			return this.loader.getDefinition(fallbackIndex, false);
		}
		return this.loader.getDefinition(this.childIds[index], false);
	}

	/**
	 * Checks only the first entry whose type equals modelType: false on its first missing model,
	 * true once all its models are present, and true when the type is absent or no models were
	 * decoded.
	 */
	final boolean areModelsReady(int seed, int modelType) {
		areModelsReadyCalls++;
		int dummy = 76 % ((seed - -30) / 55);
		if (this.modelIds == null)
			return true;
		synchronized (this.loader.modelArchive) {
			for (int idx = 0; this.modelTypes.length > idx; idx++) {
				if (~this.modelTypes[idx] == ~modelType) {
					for (int idx2 = 0; ~this.modelIds[idx].length < ~idx2; idx2++) {
						if (!this.loader.modelArchive.hasFile(0, (byte) 101, this.modelIds[idx][idx2]))
							return false;
					}
					return true;
				}
			}
			return true;
		}
	}

	/**
	 * Int counterpart of getParamString; the node is cast to IntNode, so the id must have been
	 * decoded as an int param.
	 */
	final int getParamInt(int defaultValue, int offset, int paramId) {
		getParamIntCalls++;
		if (this.params == null)
			return defaultValue;
		IntNode param = (IntNode) this.params.get(paramId, 0);
		if (param == null)
			return defaultValue;
		int unused = 98 / ((offset - -55) / 60);
		return param.value;
	}

	/**
	 * True when the definition carries ambient sound data (opcode 78 transformIndex or an opcode
	 * 79 list), or, if it has variants, when any variant that is not -1 does. With variants the
	 * parent's own sound fields are not consulted.
	 */
	final boolean hasLinkedModels(int check) {
		hasLinkedModelsCalls++;
		if (check != 27) {
			extraFlag = true;
		}
		if (this.childIds == null) {
			if (this.transformIndex == -1 && this.extraIds == null)
				return false;
			return true;
		}
		for (int idx = 0; this.childIds.length > idx; idx++) {
			if (~this.childIds[idx] != 0) {
				ObjectDefinition2 child = this.loader.getDefinition(this.childIds[idx], false);
				if (~child.transformIndex != 0 || child.extraIds != null)
					return true;
			}
		}
		return false;
	}

	/**
	 * Fills the values left at -1 by decoding: hasModelFlag becomes 1 when the only model type is
	 * 10 or any of options 0 to 4 is set, else 0, and interactable becomes 1 unless pathFlag is 0.
	 * Values supplied by opcodes 19 and 75 are kept.
	 */
	final void finalizeDefinition(int check) {
		if (check != 29639) {
			this.areModelsReady(111, -83);
		}
		if (~this.hasModelFlag == 0) {
			this.hasModelFlag = 0;
			// ~length == -2 and ~types[0] == -11 mean a single entry of type 10.
			if (this.modelTypes != null && ~this.modelTypes.length == -2 && ~this.modelTypes[0] == -11)
				this.hasModelFlag = 1;
			for (int idx = 0; idx < 5; idx++) {
				if (this.options[idx] != null) {
					this.hasModelFlag = 1;
					break;
				}
			}
		}
		finalizeCalls++;
		if (~this.interactable == 0) {
			this.interactable = ~this.pathFlag != -1 ? 1 : 0;
		}
	}

	/**
	 * Builds a transformed copy of the type's base model, or returns null when guard is not -69,
	 * the type has no entry or a model file is missing. The base comes from loader.baseModelCache
	 * if the context accepts the flags; otherwise it is loaded, merged and cached. The copy then
	 * gets resize, mirroring, turns from extra, recolours, offsets, viewport, shift and rotation,
	 * and is cut back to the caller's flags.
	 */
	private final AbstractModelRenderer buildModel(int extra, int type, RenderContext ctx, byte guard, int flags) {
		buildModelCalls++;
		int width = 64 + this.widthOffset;
		int depth = 850 + this.depthOffset;
		int origFlags = flags;
		if (guard != -69) {
			return null;
		}
		// Mirroring applies when forceRebuild is set, or for type 2 with extra above 3.
		int mirror = !this.forceRebuild && (type != 2 || extra <= 3) ? 0 : 1;
		if (mirror != 0) {
			flags |= 0x10;
		}
		// ~extra == -1 means extra 0, where the bits depend on shiftX/rotateX and shiftZ/rotateZ;
		// any other placement value sets 0xd regardless.
		if (~extra == -1) {
			if (~this.shiftX != -129 || this.rotateX != 0) {
				flags |= 0x1;
			}
			if (~this.shiftZ != -129 || this.rotateZ != 0) {
				flags |= 0x4;
			}
		} else {
			flags |= 0xd;
		}
		if (this.shiftY != 128 || ~this.rotateY != -1) {
			flags |= 0x2;
		}
		if (this.recolorFrom != null) {
			flags |= 0x4000;
		}
		if (this.offsetXs != null) {
			flags |= 0x8000;
		}
		if (this.viewportAlpha != 0) {
			flags |= 0x80000;
		}
		AbstractModelRenderer base = null;
		if (this.modelTypes == null)
			return null;
		int modelIndex = -1;
		for (int j = 0; ~j > ~this.modelTypes.length; j++) {
			if (this.modelTypes[j] == type) {
				modelIndex = j;
				break;
			}
		}
		if (modelIndex == -1)
			return null;
		int length = this.modelIds[modelIndex].length;
		if (~length < -1) {
			// Cache key from the toolkit and every model id of this type
			long key = ctx.slotIndex;
			for (int j = 0; ~length < ~j; j++) {
				// Each id is folded in as id + 67783 * key; e.g. slot 1 and ids {5, 7} give 5 +
				// 67783 = 67788, then 7 + 67783 * 67788 = 4594874011.
				key = this.modelIds[modelIndex][j] + 67783L * key;
			}
			synchronized (this.loader.baseModelCache) {
				base = (AbstractModelRenderer) this.loader.baseModelCache.get(key, 64);
			}
			if (base != null) {
				if (width != base.WA()) {
					flags |= 0x1000;
				}
				if (~base.da() != ~depth) {
					flags |= 0x2000;
				}
			}
			// Rebuilt when nothing is cached or getPixel is nonzero for the cached base; the new
			// base is created with 0x1f01f ORed in and merged with the old base's bits.
			if (base == null || ctx.getPixel(base.ua(), flags) != 0) {
				int flagsCopy = 0x1f01f | flags;
				if (base != null) {
					flagsCopy = ctx.mixColors(flagsCopy, base.ua());
				}
				ModelData data = null;
				// ModelBuffers.parts is a shared scratch array, so it stays locked while parts are
				// gathered and merged; a single-part model skips the merge and uses the loaded
				// data directly.
				synchronized (ModelBuffers.parts) {
					for (int t = 0; t < length; t++) {
						synchronized (this.loader.modelArchive) {
							data = ScriptStreamLoader.loadBuffer(true, 0, this.modelIds[modelIndex][t] & 0xffff,
									this.loader.modelArchive);
						}
						if (data == null)
							return null;
						// Files with formatVersion below 13 get shiftCoordinates with 2 before
						// use.
						if (data.formatVersion < 13) {
							data.shiftCoordinates((byte) 113, 2);
						}
						if (~length < -2) {
							ModelBuffers.parts[t] = data;
						}
					}
					if (~length < -2) {
						data = new ModelData(ModelBuffers.parts, length);
					}
				}
				base = ctx.createModel(data, flagsCopy, this.loader.modelOptions, width, depth);
				synchronized (this.loader.baseModelCache) {
					this.loader.baseModelCache.put(base, key, 1);
				}
			}
		}
		AbstractModelRenderer copy = base.createCopy((byte) 0, flags, true);
		if (~base.WA() != ~width) {
			copy.C(width);
		}
		if (depth != base.da()) {
			copy.LA(depth);
		}
		if (mirror != 0) {
			copy.v();
		}
		// Type 4 with extra above 3 is turned by k(2048) and moved by H(180, 0, -180) before the
		// quarter turns below.
		if (~type == -5 && ~extra < -4) {
			copy.k(2048);
			copy.H(180, 0, -180);
		}
		// The low two bits of extra choose k(4096), k(8192) or k(12288) for 1, 2 or 3, and 0
		// leaves the model unturned; e.g. extra 6 gives 2 and k(8192).
		int rotation = extra & 0x3;
		if (rotation == 1) {
			copy.k(4096);
		} else if (rotation != 2) {
			if (~rotation == -4) {
				copy.k(12288);
			}
		} else {
			copy.k(8192);
		}
		if (this.recolorFrom != null) {
			for (int t = 0; t < this.recolorFrom.length; t++) {
				// Palette entries override the first recolour targets one for one; later recolours
				// fall back to recolorTo.
				if (this.paletteIndices != null && t < this.paletteIndices.length) {
					copy.ia(this.recolorFrom[t],
							CornerSet.paletteColours[this.paletteIndices[t] & 0xff]);
				} else {
					copy.ia(this.recolorFrom[t], this.recolorTo[t]);
				}
			}
		}
		if (this.offsetXs != null) {
			for (int t = 0; ~t > ~this.offsetXs.length; t++) {
				copy.aa(this.offsetXs[t], this.offsetYs[t]);
			}
		}
		if (~this.viewportAlpha != -1) {
			copy.setViewport(this.viewportX, this.viewportY, this.viewportZ, 0xff & this.viewportAlpha);
		}
		if (~this.shiftX != -129 || ~this.shiftY != -129 || this.shiftZ != 128) {
			copy.O(this.shiftX, this.shiftY, this.shiftZ);
		}
		if (~this.rotateX != -1 || this.rotateY != 0 || ~this.rotateZ != -1) {
			copy.H(this.rotateX, this.rotateY, this.rotateZ);
		}
		// origFlags is the caller's value from before the bits added above.
		copy.s(origFlags);
		return copy;
	}

	/**
	 * Like getModel but returns the model directly: cached in loader.modelCache under the same key
	 * layout, optionally passed through decoder.buildSimpleModel, then given the type 10 turn,
	 * effect and translation. The cached model is copied once, before the first edit, and only
	 * then is the result cut back to the original flags.
	 */
	final AbstractModelRenderer getModelWithAnim(int type, int seed, int rotation, int id, int spriteX, int spriteY,
			int spriteZ, ModelOpcodeDecoder decoder, int flags, Sprite spriteA, Sprite spriteB, RenderContext ctx,
			int width, int rot2) {
		try {
			int unused = -89 % ((width - 50) / 61);
			getModelWithAnimCalls++;
			if (TypedNode.matches(id, 8)) {
				id = 4;
			}
			// Same layout as in getModel: seed + (cacheSeed << 10) + (id << 3), since an int shift
			// uses only the low five bits of its count.
			long cacheKey = seed + (this.cacheSeed << 1854639242) - -(id << 542360547);
			int origFlags = flags;
			long cacheKeyWithCtx = cacheKey | ctx.slotIndex << 365978461;
			if (decoder != null) {
				flags |= decoder.computeFlags(rotation, type, -31599, false);
			}
			if (~this.effectType == -4) {
				flags |= 0x7;
			} else {
				if (this.effectType != 0 || ~this.translateY != -1) {
					flags |= 0x2;
				}
				if (this.translateX != 0) {
					flags |= 0x1;
				}
				if (this.translateZ != 0) {
					flags |= 0x4;
				}
			}
			// Id 10 with seed above 3 takes extra bits here and a(2048) further down.
			if (id == 10 && seed > 3) {
				flags |= 0x5;
			}
			AbstractModelRenderer model;
			synchronized (this.loader.modelCache) {
				model = (AbstractModelRenderer) this.loader.modelCache.get(cacheKeyWithCtx, 74);
			}
			// A cached model is reused only when getPixel returns 0 for the flags; otherwise the
			// flags are merged with its own and the model is rebuilt.
			if (model == null || ~ctx.getPixel(model.ua(), flags) != -1) {
				if (model != null) {
					flags = ctx.mixColors(flags, model.ua());
				}
				model = this.buildModel(seed, id, ctx, (byte) -69, flags);
				if (model == null)
					return null;
				synchronized (this.loader.modelCache) {
					this.loader.modelCache.put(model, cacheKeyWithCtx, 1);
				}
			}
			// Tracks whether model is still the cached instance; the first edit replaces it with
			// createCopy, and a decoder result counts as already replaced.
			int copied = 0;
			if (decoder != null) {
				copied = 1;
				model = decoder.buildSimpleModel(type, 3 & seed, flags, 2336, model, rotation, rot2, (byte) 1);
			}
			if (~id == -11 && seed > 3) {
				if (copied == 0) {
					model = model.createCopy((byte) 3, flags, true);
					copied = 1;
				}
				model.a(2048);
			}
			if (this.effectType != 0) {
				if (copied == 0) {
					model = model.createCopy((byte) 3, flags, true);
					copied = 1;
				}
				model.p(this.effectType, this.effectValue, spriteB, spriteA, spriteX, spriteZ, spriteY);
			}
			if (this.translateX != 0 || this.translateY != 0 || this.translateZ != 0) {
				if (copied == 0) {
					model = model.createCopy((byte) 3, flags, true);
					copied = 1;
				}
				model.H(this.translateX, this.translateY, this.translateZ);
			}
			if (copied != 0) {
				model.s(origFlags);
			}
			return model;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e,
					"qg.F(" + type + ',' + seed + ',' + rotation + ',' + id + ',' + spriteX + ',' + spriteY + ','
							+ spriteZ + ',' + (decoder != null ? "{...}" : "null") + ',' + flags + ','
							+ (spriteA != null ? "{...}" : "null") + ',' + (spriteB != null ? "{...}" : "null") + ','
							+ (ctx != null ? "{...}" : "null") + ',' + width + ',' + rot2 + ')');
		}
	}

	/**
	 * Returns an opcode 106 id chosen with probability weight / totalWeight, or -1 when there are
	 * no such ids. The roll, from 0 to totalWeight - 1, is reduced by each weight until a weight
	 * exceeds it: weights {3, 1} send rolls 0 to 2 to the first id and 3 to the second.
	 */
	final int pickRandomChildId(byte guard) {
		pickRandomCalls++;
		if (guard > -38) {
			this.mapSceneId = 74;
		}
		if (this.weightedChildIds != null) {
			// Weighted random choice among the listed ids
			int roll = (int) (this.totalWeight * Math.random());
			int idx = 0;
			for (; this.childWeights[idx] <= roll; roll -= this.childWeights[idx], idx++) {
			}
			return this.weightedChildIds[idx];
		}
		return -1;
	}

	/**
	 * Applies one opcode, reading its operands from buffer; ~opcode == -k tests opcode == k - 1,
	 * so ~opcode != -16 excludes opcode 15. Opcodes 1 and 5 take the model branch at the end, each
	 * other handled opcode is matched in the nested else chain, and an unlisted opcode reads
	 * nothing.
	 */
	private final void decodeOpcode(int opcode, byte guard, Buffer buffer) {
		decodeOpcodeCalls++;
		if (opcode != 1 && opcode != 5) {
			if (opcode == 2) {
				this.name = buffer.getJString(-1);
			} else if (opcode == 14) {
				this.tileWidth = buffer.getUnsignedByte(255);
			} else if (~opcode != -16) {
				if (~opcode != -18) {
					if (opcode == 18) {
						this.showOnMinimap = false;
					} else if (opcode != 19) {
						if (~opcode == -22) {
							this.effectType = 1;
						} else if (~opcode == -23) {
							this.extraFlag = true;
						} else if (~opcode == -24) {
							this.interactType = 1;
						} else if (~opcode == -25) {
							// Opcode 24: 65535 means no icon and is stored as -1.
							this.mapIcon = buffer.getUnsignedShort(false);
							if (this.mapIcon == 65535) {
								this.mapIcon = -1;
							}
						} else if (opcode == 27) {
							this.pathFlag = 1;
						} else if (opcode == 28) {
							// Unsigned byte shifted by 2, since Java masks an int shift count to
							// five bits; a byte of 16 gives contrast 64, the default.
							this.contrast = buffer.getUnsignedByte(255) << 411847298;
						} else if (~opcode != -30) {
							if (~opcode != -40) {
								if (~opcode <= -31 && ~opcode > -36) {
									// Opcodes 30 to 34 fill options 0 to 4.
									this.options[opcode - 30] = buffer.getJString(-1);
								} else if (opcode != 40) {
									if (~opcode != -42) {
										if (opcode == 42) {
											int count = buffer.getUnsignedByte(255);
											this.paletteIndices = new byte[count];
											for (int idx = 0; count > idx; idx++) {
												this.paletteIndices[idx] = buffer.getByte(8);
											}
										} else if (opcode == 62) {
											this.forceRebuild = true;
										} else if (opcode != 64) {
											if (opcode == 65) {
												this.shiftX = buffer.getUnsignedShort(false);
											} else if (~opcode == -67) {
												this.shiftY = buffer.getUnsignedShort(false);
											} else if (opcode == 67) {
												this.shiftZ = buffer.getUnsignedShort(false);
											} else if (opcode == 69) {
												this.interactionMask = buffer.getUnsignedByte(255);
											} else if (~opcode == -71) {
												// Each rotation is a signed short shifted by 2, i.e.
												// times 4; a read value of 256 gives 1024.
												this.rotateX = buffer.getShort((byte) -103) << 260210050;
											} else if (opcode == 71) {
												this.rotateY = buffer.getShort((byte) -82) << 825347234;
											} else if (opcode == 72) {
												this.rotateZ = buffer.getShort((byte) -94) << -2085665278;
											} else if (~opcode != -74) {
												if (~opcode != -75) {
													if (opcode != 75) {
														// Opcodes 77 and 92 (~opcode != -93 excludes 92)
														// decode variants in this test's final else.
														if (opcode != 77 && ~opcode != -93) {
															if (opcode == 78) {
																this.transformIndex = buffer.getUnsignedShort(false);
																this.childCount = buffer.getUnsignedByte(255);
															} else if (opcode == 79) {
																this.randomMin = buffer.getUnsignedShort(false);
																this.randomMax = buffer.getUnsignedShort(false);
																this.childCount = buffer.getUnsignedByte(255);
																int count = buffer.getUnsignedByte(255);
																this.extraIds = new int[count];
																for (int idx = 0; idx < count; idx++) {
																	this.extraIds[idx] = buffer.getUnsignedShort(false);
																}
															} else if (opcode != 81) {
																if (opcode == 82) {
																	this.isStatic = true;
																} else if (~opcode != -89) {
																	if (~opcode != -90) {
																		if (opcode != 91) {
																			if (~opcode != -94) {
																				if (opcode != 94) {
																					if (opcode != 95) {
																						if (~opcode == -98) {
																							this.hasRotation = true;
																						} else if (opcode != 98) {
																							if (opcode != 99) {
																								if (opcode == 100) {
																									this.soundVolume = buffer.getUnsignedByte(255);
																									this.soundRadius = buffer.getUnsignedShort(false);
																								} else if (opcode != 101) {
																									if (~opcode != -103) {
																										if (~opcode == -104) {
																											this.interactType = 0;
																										} else if (opcode == 104) {
																											this.opacity = buffer.getUnsignedByte(255);
																										} else if (~opcode != -106) {
																											if (~opcode != -107) {
																												if (opcode != 107) {
																													// Opcodes 150 to 154 also fill options 0 to 4 but
																													// are cleared again unless the loader allows extra
																													// options; the string is read either way, keeping
																													// the buffer aligned.
																													if (opcode >= 150 && ~opcode > -156) {
																														this.options[-150 + opcode] = buffer.getJString(-1);
																														if (!this.loader.allowExtraOptions) {
																															this.options[opcode - 150] = null;
																														}
																													} else if (opcode == 160) {
																														int count = buffer.getUnsignedByte(255);
																														this.iconIds = new int[count];
																														for (int idx = 0; ~idx > ~count; idx++) {
																															this.iconIds[idx] = buffer.getUnsignedShort(false);
																														}
																													} else if (~opcode != -163) {
																														if (~opcode == -164) {
																															this.viewportX = buffer.getByte(8);
																															this.viewportY = buffer.getByte(8);
																															this.viewportZ = buffer.getByte(8);
																															this.viewportAlpha = buffer.getByte(8);
																														} else if (~opcode == -165) {
																															this.translateX = buffer.getShort((byte) -87);
																														} else if (opcode == 165) {
																															this.translateY = buffer.getShort((byte) -67);
																														} else if (~opcode != -167) {
																															if (~opcode == -168) {
																																this.lightness = buffer.getUnsignedShort(false);
																															} else if (~opcode == -169) {
																																this.fullyBlocking = true;
																															} else if (opcode != 169) {
																																if (opcode != 170) {
																																	if (~opcode != -172) {
																																		if (~opcode == -174) {
																																			this.resizeX = buffer.getUnsignedShort(false);
																																			this.resizeY = buffer.getUnsignedShort(false);
																																		} else if (~opcode == -250) {
																																			int count = buffer.getUnsignedByte(255);
																																			if (this.params == null) {
																																				// The table is sized from the first count only;
																																				// later opcode 249 blocks add to the same table.
																																				int size = BitMath.nextPowerOfTwo(42, count);
																																				this.params = new LinkedNodeTable(size);
																																			}
																																			for (int idx = 0; idx < count; idx++) {
																																				// A kind byte of 1 means a string value, anything
																																				// else an int.
																																				int kind = buffer.getUnsignedByte(255) == 1 ? 1 : 0;
																																				int key = buffer.getMediumLE(116);
																																				LinkedNode node;
																																				if (kind == 0) {
																																					node = new IntNode(buffer.getInt((byte) 119));
																																				} else {
																																					node = new StringNode(buffer.getJString(-1));
																																				}
																																				this.params.put(key, node, (byte) 126);
																																			}
																																		}
																																	} else {
																																		this.lightLevel = buffer.getUnsignedSmart(-32768);
																																	}
																																} else {
																																	this.rotationBudget = buffer.getUnsignedSmart(-32768);
																																}
																															} else {
																																this.flatShading = true;
																															}
																														} else {
																															this.translateZ = buffer.getShort((byte) -99);
																														}
																													} else {
																														this.effectType = 3;
																														this.effectValue = buffer.getInt((byte) 117);
																													}
																												} else {
																													this.mapObjectId = buffer.getUnsignedShort(false);
																												}
																											} else {
																												// Opcode 106: count pairs of an unsigned short id
																												// and a weight byte.
																												int count = buffer.getUnsignedByte(255);
																												this.weightedChildIds = new int[count];
																												this.childWeights = new int[count];
																												for (int idx = 0; ~count < ~idx; idx++) {
																													this.weightedChildIds[idx] = buffer.getUnsignedShort(false);
																													int weight = buffer.getUnsignedByte(255);
																													this.childWeights[idx] = weight;
																													this.totalWeight += weight;
																												}
																											}
																										} else {
																											this.mirrorMapScene = true;
																										}
																									} else {
																										this.mapSceneId = buffer.getUnsignedShort(false);
																									}
																								} else {
																									this.ambientSound = buffer.getUnsignedByte(255);
																								}
																							} else {
																								this.altAnimId = buffer.getUnsignedByte(255);
																								this.idleAnimId = buffer.getUnsignedShort(false);
																							}
																						} else {
																							this.seeThrough = true;
																						}
																					} else {
																						this.effectType = 5;
																						// Opcode 95 reads its effect value as a signed
																						// short, where opcode 93 reads an unsigned one.
																						this.effectValue = buffer.getShort((byte) -82);
																					}
																				} else {
																					this.effectType = 4;
																				}
																			} else {
																				this.effectType = 3;
																				this.effectValue = buffer.getUnsignedShort(false);
																			}
																		} else {
																			this.interactive = true;
																		}
																	} else {
																		this.flipped = false;
																	}
																} else {
																	this.castsShadow = false;
																}
															} else {
																this.effectType = 2;
																// Opcode 81: the byte times 256 becomes effectValue,
																// e.g. 3 gives 768.
																this.effectValue = buffer.getUnsignedByte(255) * 256;
															}
														} else {
															// Opcode 77 or 92: 65535 in the varbit or varp id
															// means none.
															this.varbitId = buffer.getUnsignedShort(false);
															if (~this.varbitId == -65536) {
																this.varbitId = -1;
															}
															this.varpId = buffer.getUnsignedShort(false);
															if (~this.varpId == -65536) {
																this.varpId = -1;
															}
															int lastChild = -1;
															// Only opcode 92 carries an explicit fallback id;
															// opcode 77 leaves the last slot at -1.
															if (~opcode == -93) {
																lastChild = buffer.getUnsignedShort(false);
																if (~lastChild == -65536) {
																	lastChild = -1;
																}
															}
															int count = buffer.getUnsignedByte(255);
															this.childIds = new int[count + 2];
															// ~idx2 >= ~count means idx2 <= count, so count + 1
															// ids are read; e.g. count 2 reads three ids into
															// slots 0 to 2, and slot 3 gets the fallback.
															for (int idx2 = 0; ~idx2 >= ~count; idx2++) {
																this.childIds[idx2] = buffer.getUnsignedShort(false);
																if (this.childIds[idx2] == 65535) {
																	this.childIds[idx2] = -1;
																}
															}
															this.childIds[1 + count] = lastChild;
														}
													} else {
														this.interactable = buffer.getUnsignedByte(255);
													}
												} else {
													this.solid = true;
												}
											} else {
												this.occludes = true;
											}
										} else {
											this.dynamic = false;
										}
									} else {
										int count = buffer.getUnsignedByte(255);
										this.offsetXs = new short[count];
										this.offsetYs = new short[count];
										for (int idx = 0; ~idx > ~count; idx++) {
											this.offsetXs[idx] = (short) buffer.getUnsignedShort(false);
											this.offsetYs[idx] = (short) buffer.getUnsignedShort(false);
										}
									}
								} else {
									int count = buffer.getUnsignedByte(255);
									this.recolorTo = new short[count];
									this.recolorFrom = new short[count];
									for (int idx = 0; count > idx; idx++) {
										this.recolorFrom[idx] = (short) buffer.getUnsignedShort(false);
										this.recolorTo[idx] = (short) buffer.getUnsignedShort(false);
									}
								}
							} else {
								// Opcode 39: signed byte times 5, e.g. -2 gives depth 850 - 10 =
								// 840 in buildModel.
								this.depthOffset = buffer.getByte(8) * 5;
							}
						} else {
							this.widthOffset = buffer.getByte(8);
						}
					} else {
						this.hasModelFlag = buffer.getUnsignedByte(255);
					}
				} else {
					// Opcode 17 hides the minimap entry and sets pathFlag 0, which makes
					// finalizeDefinition derive interactable 0.
					this.showOnMinimap = false;
					this.pathFlag = 0;
				}
			} else {
				this.ambientScale = buffer.getUnsignedByte(255);
			}
		} else {
			// Opcode 5 carries extra data that is skipped, before or after the model list
			// according to loader.extraDataFirst; for opcode 1 the loader flag is never read.
			if (~opcode == -6 && this.loader.extraDataFirst) {
				this.skipExtraData((byte) -38, buffer);
			}
			int count = buffer.getUnsignedByte(255);
			this.modelIds = new int[count][];
			this.modelTypes = new byte[count];
			// Each entry is a signed type byte, a count byte, then that many unsigned short model
			// ids.
			for (int idx = 0; ~idx > ~count; idx++) {
				this.modelTypes[idx] = buffer.getByte(8);
				int len = buffer.getUnsignedByte(255);
				this.modelIds[idx] = new int[len];
				for (int idx2 = 0; idx2 < len; idx2++) {
					this.modelIds[idx][idx2] = buffer.getUnsignedShort(false);
				}
			}
			if (~opcode == -6 && !this.loader.extraDataFirst) {
				this.skipExtraData((byte) -38, buffer);
			}
		}
		if (guard >= -97) {
			this.areModelsReady(94, 50);
		}
	}
}

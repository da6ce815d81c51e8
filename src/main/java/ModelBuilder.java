/**
 * Holds one spot animation definition decoded from an opcode stream and turns it into renderable
 * models, alongside static helpers for linked lists, menu entries and typed characters.
 * decodeFields runs first: it fills the model and animation ids, scale, rotation, translation,
 * orientation mode and the paired short arrays that buildModel later reads. The three model
 * methods all funnel into buildModel. It works out the flags the model needs and reuses a base
 * model from cacheLoader.secondaryCache, keyed by cacheKey and the render context's slot. It
 * rebuilds and re-caches that base when the cached one falls short, then copies or animates it,
 * scales, rotates and orients the result.
 */
final class ModelBuilder {
	/** The view transform of the frame being culled (SceneUpdater.updateScene takes it from the render context). */
	static ModelTransform cullingInfo;
    /** Grounds of the scene's main layer set, one per plane (allocated by RegionBounds.initScene). */
    static Sprite[] minimapSprites;
	static boolean enabled = false;
	CacheLoader cacheLoader;
	private short[] offsetYs;
	/**
	 * 128 means unscaled: buildModel only adds flag 2 and rescales when this differs from 128.
	 */
	private int scaleY;
	private short[] scaleYs;
	static ModelTransform modelTransform;
	private short[] scaleXs;
	/**
	 * Low bits of the secondaryCache key; buildModel ORs the render context's slotIndex in from
	 * bit 29 upward, so each slot caches its own base model.
	 */
	int cacheKey;
	/**
	 * Passed with flagMode to the final orientation step in buildModel; -1 until an orientation
	 * opcode sets it.
	 */
	private int parameterValue;
	static float scaleFactor;
	private short[] offsetXs;
	private int translateY;
	/**
	 * Only 90, 180 and 270 turn the model in buildModel; any non-zero value still adds flags 5.
	 */
	private int rotation;
	private int translateX;
	/** Whether the spot animation reacts to movement (opcode 10): AnimationUpdater pauses or drops it, Player.setDestination may cancel it. */
	boolean flagEnabled;
	private int modelId;
	static int buildCount;
	int animationId;
	static int charCheckCount;
	/** How the spot animation is oriented (opcodes 9, 11-16; 3 follows the ground tilt, Player.buildModels). */
	byte flagMode;
	private int scaleX;
	static int wrapCount;
	static int linkCount;
	static int parseCount;
	static int opcodeCount;
	static int insertCount;
	static int fetchCount;
	static int requestCount;

	// Links obj into the list directly in front of anchor, unlinking it first if needed.
	static final void insertIntoList(int val, LinkedNode obj, LinkedNode anchor) {
		try {
			// A node still linked elsewhere is unlinked first, so it never sits in two lists and
			// its old neighbours are rejoined.
			if (obj.next != null) {
				obj.unlink((byte) 60);
			}

			linkCount++;
			// obj's own links are set before its neighbours are pointed at it, so each assignment
			// reads anchor.previous while it is still the old predecessor.
			obj.previous = anchor.previous;
			obj.next = anchor;
			obj.next.previous = obj;
			obj.previous.next = obj;
			// With a null subject cacheSubject only bumps insertCount.
			if (val <= 118) {
				cacheSubject((byte) -113, null);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception,
					("qa.J(" + val + ',' + (obj != null ? "{...}" : "null") + ','
							+ (anchor != null ? "{...}" : "null") + ')'));
		}
	}

	/**
	 * The start's link to the spot animation definitions (this class): once the spot animation
	 * archive (21, after the sequences' 20 in the usual order of the archives) and the model
	 * archive are open, makes their loader, EffectDefinitions.definitions, which the actors,
	 * projectiles and spot animations read; with the config archive (2), the sky box definitions
	 * (ModelCache, group 29) the scene reads as ClientConfig.modelCache. May run every tick; true
	 * once both exist.
	 */
	static final boolean createDefinitions() {
		// Each loader is built once; the null checks stop later ticks from replacing one that
		// already exists.
		if (EffectDefinitions.definitions == null && ArchiveSlot21.archive21 != null && GameCaches.archive7 != null) {
			EffectDefinitions.definitions = new CacheLoader(ClientState.config, ClientConfig2.languageId, ArchiveSlot21.archive21, GameCaches.archive7);
		}
		if (ClientConfig.modelCache == null && ArchiveSlot2.archive2 != null) {
			ClientConfig.modelCache = new ModelCache(ClientState.config, ClientConfig2.languageId, ArchiveSlot2.archive2);
		}
		return EffectDefinitions.definitions != null && ClientConfig.modelCache != null;
	}

	public ModelBuilder() {
		flagMode = (byte) 0;
		// -1 values mean unset; buildModel looks up an animation only when animationId is not -1.
		parameterValue = -1;
		scaleX = 128;
		scaleY = 128;
		rotation = 0;
		translateX = 0;
		translateY = 0;
		flagEnabled = false;
		animationId = -1;
	}

	private final void decodeField(int def, int opcode, Buffer buffer) {
		// decodeFields always passes 0, so parsing never clears the static spriteCache.
		if (def != 0) {
			spriteCache = null;
		}

		if (opcode == 1) {
			modelId = buffer.getUnsignedShort(false);
		} else if (opcode == 2) {
			animationId = buffer.getUnsignedShort(false);
		} else if (opcode == 4) {
			scaleX = buffer.getUnsignedShort(false);
		} else if (opcode == 5) {
			scaleY = buffer.getUnsignedShort(false);
		} else if (opcode == 6) {
			rotation = buffer.getUnsignedShort(false);
		} else if (opcode == 7) {
			// A single unsigned byte (0-255); buildModel adds 64 to it when creating the model.
			translateX = buffer.getUnsignedByte(255);
		} else if (opcode == 8) {
			translateY = buffer.getUnsignedByte(def + 255);
		} else if (opcode == 9) {
			parameterValue = 8224;
			flagMode = (byte) 3;
		} else if (opcode == 10) {
			flagEnabled = true;
		} else if (opcode == 11) {
			flagMode = (byte) 1;
		} else if (opcode == 12) {
			flagMode = (byte) 4;
		} else if (opcode == 13) {
			flagMode = (byte) 5;
		} else if (opcode == 14) {
			flagMode = (byte) 2;
			// The byte is stored as a multiple of 256, e.g. byte 3 gives 768.
			parameterValue = buffer.getUnsignedByte(255) * 256;
		} else if (opcode == 15) {
			flagMode = (byte) 3;
			parameterValue = buffer.getUnsignedShort(false);
		} else if (opcode == 16) {
			flagMode = (byte) 3;
			parameterValue = buffer.getInt((byte) 119);
		} else if (opcode == 40) {
			// Up to 255 pairs of unsigned shorts, first stored in scaleXs, second in scaleYs;
			// repeating the opcode replaces both arrays.
			int count = buffer.getUnsignedByte(255);
			scaleYs = new short[count];
			scaleXs = new short[count];
			for (int index = 0; count > index; index++) {
				scaleXs[index] = (short) buffer.getUnsignedShort(false);
				scaleYs[index] = (short) buffer.getUnsignedShort(false);
			}
		} else if (opcode == 41) {
			int count = buffer.getUnsignedByte(255);
			offsetYs = new short[count];
			offsetXs = new short[count];
			for (int index = 0; index < count; index++) {
				offsetXs[index] = (short) buffer.getUnsignedShort(false);
				offsetYs[index] = (short) buffer.getUnsignedShort(false);
			}
		}

		opcodeCount++;
	}

	final void decodeFields(Buffer buffer, byte b) {
		while (true) {
			// Opcode 0 ends the definition; every other opcode is handed to decodeField.
			int opcode = buffer.getUnsignedByte(255);
			if (opcode == 0) {
				if (b == -102) {
					parseCount++;
				}
				return;
			}

			decodeField(0, opcode, buffer);
		}
	}

	final AbstractModelRenderer createModel(int groundParam, int lightLevel, RenderContext renderContext, int guardValue,
			int shaderId, int mapAreaId, ResourceCache2 resourceCache, Sprite alphaMask, int flagParam, Sprite gradient,
			int stencilIndex, boolean flagParam2, int sizeFlag) {
		try {
			requestCount++;
			// A guardValue of 66 or less yields null without building anything.
			if (guardValue <= 66) {
				return null;
			} else {
				return this.buildModel(lightLevel, renderContext, flagParam, stencilIndex, alphaMask, flagParam2,
						mapAreaId, shaderId, gradient, sizeFlag, resourceCache, groundParam, 126, (byte) 2);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception,
					"qa.E(" + groundParam + ',' + lightLevel + ',' + (renderContext != null ? "{...}" : "null") + ','
							+ guardValue + ',' + shaderId + ',' + mapAreaId + ','
							+ (resourceCache != null ? "{...}" : "null") + ',' + (alphaMask != null ? "{...}" : "null")
							+ ',' + flagParam + ',' + (gradient != null ? "{...}" : "null") + ',' + stencilIndex + ','
							+ flagParam2 + ',' + sizeFlag + ')');
		}
	}

	private final AbstractModelRenderer buildModel(int lightLevel, RenderContext renderContext, int flagParam,
			int stencilIndex, Sprite alphaMask, boolean flagParam2, int mapAreaId, int shaderId, Sprite gradient,
			int sizeFlag, ResourceCache2 resourceCache, int groundParam, int mesh, byte b) {
		try {
			buildCount++;
			int flags = stencilIndex;
			// An animation decoder is fetched only when an animation id is set and lightLevel is
			// not -1.
			ModelOpcodeDecoder decoder = animationId != -1 && ~lightLevel != 0
					? resourceCache.getMapDefinition(animationId, -64)
					: null;
			// flagMode 0 switches off the orientation step whatever the caller asked.
			flagParam2 &= ~flagMode != -1;
			if (decoder != null) {
				flags |= decoder.computeFlags(lightLevel, flagParam, -31599, false);
			}

			if (flagParam2) {
				// Mode 3, which follows the ground tilt, needs flags 7; other modes need 2.
				flags |= ~flagMode != -4 ? 2 : 7;
			}

			if (scaleY != 128) {
				flags |= 2;
			}

			if (scaleX != 128 || rotation != 0) {
				flags |= 5;
			}

			AbstractModelRenderer renderer;
			int key;
			synchronized (cacheLoader.secondaryCache) {
				// Java masks shift counts to five bits, so this shift and the one used when
				// storing both move slotIndex by 29.
				key = cacheKey | renderContext.slotIndex << -285676707;
				renderer = (AbstractModelRenderer) cacheLoader.secondaryCache.get(key, -40);
			}

			// Rebuild when nothing is cached or the cached model lacks some of the required flags.
			if (renderer == null || ~renderContext.getPixel(renderer.ua(), flags) != -1) {
				if (renderer != null) {
					// The new flags are merged with the cached model's value, so the rebuilt base
					// still serves what the old one did.
					flags = renderContext.mixColors(flags, renderer.ua());
				}

				// renderFlags differs from flags only by 0x4000 and 0x8000, which mark the paired
				// arrays at creation; flags, without them, goes to the cached base and its copies.
				int renderFlags = flags;
				if (scaleXs != null) {
					renderFlags |= 0x4000;
				}

				if (offsetXs != null) {
					renderFlags |= 0x8000;
				}

				// A model that is not loaded yet yields null; callers may simply try again later.
				ModelData modelParam = ScriptStreamLoader.loadBuffer(true, 0, modelId, cacheLoader.indexGroup);
				if (modelParam == null) {
					return null;
				}

				// Models with formatVersion below 13 have their coordinates shifted by 2 before
				// use.
				if (~modelParam.formatVersion > -14) {
					modelParam.shiftCoordinates((byte) 115, 2);
				}

				// translateX and translateY are offset by 64 and 850 respectively.
				renderer = renderContext.createModel(modelParam, renderFlags, cacheLoader.version, translateX - -64,
						translateY - -850);
				if (scaleXs != null) {
					// Each index pairs scaleXs[index] with scaleYs[index], in stored order.
					for (int index = 0; ~scaleXs.length < ~index; index++) {
						renderer.ia(scaleXs[index], scaleYs[index]);
					}
				}

				if (offsetXs != null) {
					for (int index = 0; ~offsetXs.length < ~index; index++) {
						renderer.aa(offsetXs[index], offsetYs[index]);
					}
				}

				renderer.s(flags);
				synchronized (cacheLoader.secondaryCache) {
					key = cacheKey | renderContext.slotIndex << 876252253;
					cacheLoader.secondaryCache.put(renderer, key, 1);
				}
			}

			// Without an animation the cached base is copied, so the scaling and rotation below
			// never alter the cached model.
			AbstractModelRenderer transformedModel = decoder == null
					? renderer.createCopy(b, flags, true)
					: decoder.buildSimpleModel(flagParam, 0, flags, 2336, renderer, lightLevel, sizeFlag, b);
			// X scale is passed for both horizontal axes and Y scale for the vertical one.
			if (scaleX != 128 || ~scaleY != -129) {
				transformedModel.O(scaleX, scaleY, scaleX);
			}

			// 4096 units per quarter turn: 90 gives 4096, 180 gives 8192, 270 gives 12288.
			if (rotation != 0) {
				if (rotation == 90) {
					transformedModel.a(4096);
				}

				if (rotation == 180) {
					transformedModel.a(8192);
				}

				if (~rotation == -271) {
					transformedModel.a(12288);
				}
			}

			if (flagParam2) {
				transformedModel.p(flagMode, parameterValue, gradient, alphaMask, shaderId, groundParam, mapAreaId);
			}

			transformedModel.s(stencilIndex);
			// All callers pass 125 or 126 here, so the model is returned.
			if (mesh >= 124) {
				return transformedModel;
			} else {
				return null;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter
					.wrap(
							runtimeexception, "qa.A(" + lightLevel
									+ ','
							+ (renderContext != null ? "{...}" : "null") + ',' + flagParam + ',' + stencilIndex + ','
							+ (alphaMask != null ? "{...}" : "null") + ',' + flagParam2 + ',' + mapAreaId + ',' + shaderId
							+ ',' + (gradient != null ? "{...}" : "null") + ',' + sizeFlag + ','
							+ (resourceCache != null ? "{...}" : "null") + ',' + groundParam + ',' + mesh + ',' + b
							+ ')');
		}
	}

	public static void clearCaches(byte guard) {
		// Only guard 5 clears the shared transform and sprite cache.
		if(guard == 5) {
			modelTransform = null;
			spriteCache = null;
		}
	}

	final AbstractModelRenderer createSimpleModel(ResourceCache2 parameterValue, int lightLevel,
			RenderContext renderContext, int guardValue, int flagParam, int sizeFlag, int stencilIndex) {
		try {
			if (guardValue != -16341) {
				animationId = 88;
			}

			fetchCount++;
			// No gradient or mask and flagParam2 false, so the orientation step is skipped.
			return this.buildModel(lightLevel, renderContext, flagParam, stencilIndex, null, false, 0, 0, null, sizeFlag,
				parameterValue, 0, 125, (byte) 5);
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception,
					("qa.C(" + (parameterValue != null ? "{...}" : "null") + ',' + lightLevel + ','
							+ (renderContext != null ? "{...}" : "null") + ',' + guardValue + ',' + flagParam + ','
							+ sizeFlag + ',' + stencilIndex + ')'));
		}
	}

	final AbstractModelRenderer createDefaultModel(RenderContext renderContext, ResourceCache2 parameterValue,
			int stencilIndex, int lightLevel, int flagParam, int sizeFlag, byte guard) {
		try {
			wrapCount++;
			if (guard < 8) {
				createSimpleModel(null, 35, null, -33, -126, 9, -92);
			}

			// Same build as createSimpleModel, differing only in the final byte passed to
			// buildModel.
			return this.buildModel(lightLevel, renderContext, flagParam, stencilIndex, null, false, 0, 0, null,
					sizeFlag, parameterValue, 0, 125, (byte) 2);
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception,
					("qa.H(" + (renderContext != null ? "{...}" : "null") + ','
							+ (parameterValue != null ? "{...}" : "null") + ',' + stencilIndex + ',' + lightLevel + ','
							+ flagParam + ',' + sizeFlag + ',' + guard + ')'));
		}
	}

	static int defaultFlags = 4;
	static Sprite[] spriteCache;

	static final boolean isAllowedChar(byte val, char c) {
		++charCheckCount;

		// Control characters are always rejected; StandardChars is checked next and accepts on its
		// own.
		if (Character.isISOControl(c)) {
			return false;
		} else if (StandardChars.includes(c, 248)) {
			return true;
		} else if (val != 98) {
			return false;
		} else {
			for (int index = 0; index < KeyInput.typableChars.length; index += 1) {
				if (~KeyInput.typableChars[index] == ~c) {
					return true;
				}
			}

			for (int index = 0; index < ExtraChars.allowed.length; index += 1) {
				if (c == ExtraChars.allowed[index]) {
					return true;
				}
			}

			return false;
		}
	}

	static final void cacheSubject(byte val, ListEntry subject) {
		insertCount++;
		// A null subject only counts the call.
		if (subject != null) {
			EntityDef.menuEntries.addLast(subject, 1);
			MenuEntries.entryCount++;
			// Only values below -97 go on to file the entry under a group.
			if (val < -97) {
				TypeRegistry group;
				// Ungrouped entries and an empty group name get a fresh group that is not
				// registered in activeGroups.
				if (subject.ungrouped || "".equals(subject.groupName)) {
					group = new TypeRegistry(subject.groupName);
					PlaneLimits.groupCreations++;
				} else {
					long id = subject.groupKey;
					// Walks the entries stored under groupKey until one has the same name, since
					// different names can share a key.
					for (group = ((TypeRegistry) (GroupHolder.activeGroups
							.get(id, 0))); (group != null && !(group.name
									.equals(subject.groupName))); group = ((TypeRegistry) (GroupHolder.activeGroups
											.getNext((byte) 60)))) {
					}
					if (group == null) {
						// Falls back to a recently used group, kept only if its name matches, else
						// makes a new one; either way it is registered under the key.
						group = (TypeRegistry) (GroupCache.recentGroups.get(id, 118));
						if (group != null && !(group.name.equals(subject.groupName))) {
							group = null;
						}
						if (group == null) {
							group = new TypeRegistry(subject.groupName);
						}
						(GroupHolder.activeGroups).put(id, group, (byte) 92);
						PlaneLimits.groupCreations++;
					}
				}
				// The group is published only when addOrReplace reports a change.
				if (group.addOrReplace(-1, subject)) {
					CacheEntry.publish(-101, group);
				}
			}
		}
	}
}

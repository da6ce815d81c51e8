// The location config.
final class LocDefinition {
	/** Stage alpha operation of the ground's light meshes: select argument 0 (TerrainSprite). */
	static int SAMPLER_B = 2;
	/**
	 * Set to a new instance when the class loads; clearStatics sets it and sharedRegistry to null.
	 */
	static SharedResource sharedResource = new SharedResource();
	static SharedRegistry sharedRegistry = new SharedRegistry();
	/**
	 * Each counter from here to openSubMenuCount is incremented once on entry to the method with
	 * the matching name, before any early return.
	 */
	static int getStringParamCount;
	static int passesChecksCount;
	static int buildModelCount;
	static int readOpcodeCount;
	static int decodeCount;
	static int finishLoadCount;
	static int getIntParamCount;
	static int isMultiLocCount;
	static int resolveChildCount;
	static int isReadyCount;
	static int buildModelSimpleCount;
	static int openSubMenuCount;
	/**
	 * Set to true only by opcode 143.
	 */
	boolean hideOnMinimap;
	/**
	 * Set to true only by opcode 99.
	 */
	boolean solid;
	/**
	 * Set to true only by opcode 162.
	 */
	boolean allowScaling;
	/** Opcode 141: the NPC's ambient sounds loop (AnimationState.looped, SoundEmitter.looping). */
	boolean loopSound;
	/**
	 * Starts true; opcode 107 clears it.
	 */
	boolean showOnMinimap;
	/**
	 * Starts true; opcode 109 clears it.
	 */
	boolean castShadows;
	/**
	 * Starts true; opcode 111 clears it.
	 */
	boolean actionable;
	/**
	 * Starts true. Opcode 93 clears it, and isMultiLoc sets it back to true whenever it is passed
	 * a sequence other than -1.
	 */
	boolean visible;
	/**
	 * Defaults to -16; opcode 114 overwrites it with its second signed byte.
	 */
	byte specularLevel;
	/**
	 * Opcode 155 sets this with viewportX, viewportZ and viewportAlpha; the three coordinates
	 * reach the renderer only when viewportAlpha is non-zero.
	 */
	private byte viewportY;

	public static void clearStatics(byte guard) {
		sharedRegistry = null;
		// Integer division: (guard + 25) / 38 must be non-zero. With the value 14 used in this
		// class it is 39 / 38 = 1, so the result is 89.
		int check = 89 / ((guard - -25) / 38);
		sharedResource = null;
	}

	static final boolean passesChecks(int first, int second, int guard) {
		if (guard != -1) {
			passesChecks(-109, 81, 79);
		}
		passesChecksCount++;
		// The non-short-circuit & runs both the tile test and the flag test every time, and the
		// result is true only when both hold.
		return PointEntity.isTileBlocked(first, second, (byte) -55) & GraphicsFactory.testFlags(-1, second, first);
	}

	/**
	 * Nothing happens unless MenuSettings.groupedMenu is set. Otherwise it sizes the sub menu to
	 * the widest entry of the group, places it beside the parent menu, clamps it to the canvas,
	 * and then publishes its box and the group through shared statics.
	 */
	static final void openSubMenu(int ignored, int y, byte guard, TypeRegistry group) {
		openSubMenuCount++;
		if (MenuSettings.groupedMenu) {
			int width = 0;
			// Walks the group's entry list with first/next on the list's own cursor, so this loop
			// must not run inside another walk of the same list.
			for (ListEntry entry = (ListEntry) group.entries.first((byte) 126); entry != null; entry = (ListEntry) group.entries
					.next(-31355)) {
				int textWidth = SceneUtil.getTextWidth(entry, (byte) 21);
				if (width < textWidth) {
					width = textWidth;
				}
			}
			// Adds 8 pixels of padding to the widest text. For example, a widest entry of 60 gives
			// a width of 68.
			width += 8;
			// This height is used only for clamping. It differs from the published SubMenuHeight,
			// which uses 22 or 26 as its base. For example, 3 entries give 69 here and 70 or 74
			// there.
			int height = 21 + 16 * group.size;
			SubMenuHeight.value = (StatusProbe.tallMenu ? 26 : 22) + group.size * 16;
			int menuX = MenuSize.unusedCallCount + MenuPosition.x;
			// Open to the left when the sub menu would leave the canvas
			if (CanvasBounds.width < width + menuX) {
				// Places the menu so it ends at the parent's x. The clamp that follows still keeps
				// it from starting left of 0.
				menuX = MenuPosition.x + -width;
			}
			if (menuX < 0) {
				menuX = 0;
			}
			// Works out to y - 18, or y - 20 when StatusProbe.tallMenu is set. For example, y =
			// 100 gives 82 or 80.
			int menuY = 13 + (y - (StatusProbe.tallMenu ? 33 : 31));
			if (height + menuY > CanvasExtent.height) {
				menuY = CanvasExtent.height - height;
			}
			// The top clamp runs after the bottom clamp, so a menu taller than the canvas starts
			// at 0 and overflows downward.
			if (menuY < 0) {
				menuY = 0;
			}
			if (guard != -7) {
				clearStatics((byte) 14);
			}
			// The four values and the group are written together, only after all clamping is done.
			SubMenuX.value = menuX;
			OpenSubMenu.group = group;
			SubMenuWidth.value = width;
			SubMenuY.value = menuY;
		}
	}

	/**
	 * Defaults to -96; opcode 114 overwrites it with its first signed byte.
	 */
	byte ambientLevel = -96;
	/**
	 * Opcode 155's fourth byte. A non-zero value adds model flag 0x80000 and calls setViewport
	 * with the value masked to 0..255, so a byte of -1 is passed as 255. resolveChild also
	 * overwrites it with -106 when its first argument is not -76.
	 */
	private byte viewportAlpha;
	/**
	 * Set only by opcode 119 as a signed byte.
	 */
	byte lightMode;
	private byte viewportX;
	private byte viewportZ;
	/**
	 * Defaults to 4; opcode 125 sets it to a signed byte.
	 */
	byte ambientMode;
	/**
	 * -1 means unset. Opcodes 158 and 159 force it to 1 or 0; otherwise finishLoad picks 1 for
	 * ModelType.ALTERNATE caches and 0 for all others.
	 */
	byte lodLevel;
	/**
	 * Opcode 42's signed bytes. Each is masked with 0xff to index CornerSet.paletteColours, so -1
	 * selects entry 255. They take the place of recolorTo only at positions below their own
	 * length.
	 */
	private byte[] paletteIndices;
	/**
	 * Must be assigned before decode meets opcodes 150 to 154, and before finishLoad, isMultiLoc,
	 * resolveChild or any model build is called, because all of these read it.
	 */
	DefinitionCache definitionCache;
	/**
	 * Created lazily by the first opcode 249. While it is null, both param getters return their
	 * default.
	 */
	private LinkedNodeTable params;
	/**
	 * Opcode 101 stores five times a signed byte, and buildModel passes 850 + contrast. For
	 * example, a byte of -4 gives -20 and then 830.
	 */
	private int contrast;
	/** Opcode 123: the sprite set of the NPC's second (hit) bar, -1 for the default. */
	int hitBarSetId = -1;
	/**
	 * Opcode 136's short, paired with secondSlotType.
	 */
	int secondSlotValue;
	/**
	 * Set only by opcode 165 as an unsigned byte, 0 to 255.
	 */
	int heightOffset = 0;
	/** Opcode 98 (default 128): the model's height scale, also the pitch of the NPC's ambient sound. */
	int modelHeightScale;
	/**
	 * Fourth id of opcode 134, with 65535 mapped to -1. isMultiLoc tests it together with the
	 * primary and tertiary ids.
	 */
	int quaternarySoundId;
	/**
	 * Set by opcode 122; -1 when absent.
	 */
	int mapSceneId;
	/**
	 * Opcode 100's signed byte, passed as 64 + ambient to createModel. For example, 10 gives 74
	 * and -20 gives 44.
	 */
	private int ambient;
	/**
	 * Set by opcode 137; -1 when absent.
	 */
	int minimapIconId;
	/**
	 * Defaults to 256; opcode 164's second short replaces it.
	 */
	int boundsLength;
	/**
	 * Opcode 136's byte; -1 when absent.
	 */
	int secondSlotType;
	/**
	 * The low half of both model-cache keys: the render slot is shifted 16 bits left and ORed with
	 * it. finishLoad(true) overwrites it with 74, and nothing else in this class sets it.
	 */
	int cacheKey;
	/** Opcode 102: the NPC's head icon (index into HitmarkSprites.sprites), -1 for none. */
	int headIconId;
	/**
	 * Third id of opcode 134, with 65535 mapped to -1.
	 */
	int tertiarySoundId;
	/**
	 * Set by opcode 163; -1 when absent.
	 */
	int groupIndex;
	/** The NPC's size in tiles (opcode 12, default 1). */
	int size;
	/** Opcode 164, first value (default 256): the speed of the NPC's ambient sound (NoiseOperation). */
	int boundsWidth;
	/**
	 * Set by opcode 142; -1 when absent.
	 */
	int clipType;
	/**
	 * Set by opcodes 106 and 118, with 65535 mapped to -1. When not -1 it takes precedence over
	 * varpIndex when a child is chosen.
	 */
	private int varbitIndex;
	/**
	 * Opcode 135's byte, paired with firstSlotValue.
	 */
	int firstSlotType;
	/**
	 * Defaults to 128. Any other value adds flags 0x5 when a model is built and scales the built
	 * copy's X and Z axes by it.
	 */
	private int scaleX;
	/**
	 * Opcode 135's short; -1 when absent.
	 */
	int firstSlotValue;
	/**
	 * Set by opcode 95; -1 when absent.
	 */
	int decorationOffset;
	/**
	 * First id of opcode 134, with 65535 mapped to -1. isMultiLoc tests it.
	 */
	int primarySoundId;
	/**
	 * Defaults to 255; opcode 140 sets it to an unsigned byte.
	 */
	int alphaLevel;
	/**
	 * Read only when varbitIndex is -1. Set by opcodes 106 and 118, with 65535 mapped to -1.
	 */
	private int varpIndex;
	/**
	 * Set by opcode 138; -1 when absent.
	 */
	int turnMode;
	/** Opcode 134, after the four sound ids: the hearing range of the NPC's ambient sounds in tiles. */
	int soundFlags;
	/** The turn rate (opcode 103, default 32): EntityUpdater sets the NPC's turnSpeed to eight times it. */
	int turnRate;
	/**
	 * Set by opcode 139; -1 when absent.
	 */
	int contrastIndex;
	/**
	 * When not -1, buildModel asks argChecks for this OffsetTable. Its per-slot offsets move the
	 * loaded models, and its transforms are attached to worn slots.
	 */
	int offsetTableId;
	/**
	 * Second id of opcode 134. isMultiLoc does not test this one.
	 */
	int secondarySoundId;
	/**
	 * Opcode 60's ids, read without mapping 65535 to -1. buildModelSimple returns null when this
	 * is null.
	 */
	private int[] simpleModelIds;
	/**
	 * Built by opcodes 106 and 118 with length + 2 entries. Slots 0 to length come from the
	 * buffer, and the last slot holds opcode 118's default id, or -1 for opcode 106. For example,
	 * a length byte of 2 gives 4 entries, of which 3 are read.
	 */
	int[] childIds;
	/**
	 * Opcode 1's ids, with 65535 mapped to -1 so such slots are skipped when loading. finishLoad
	 * replaces null with an empty array, so the build loops never see null.
	 */
	private int[] modelIds;
	/**
	 * Opcode 160's unsigned shorts.
	 */
	int[] iconIds;
	/**
	 * Sized by opcode 121 to modelIds.length, so opcode 1 must come earlier in the stream. Models
	 * that opcode 121 does not list keep a null entry and are not moved.
	 */
	private int[][] modelOffsets;
	/**
	 * Opcode 113's first short, stored as a short, so values above 32767 become negative.
	 */
	short ambientShadow = 0;
	/**
	 * Opcode 113's second short, with the same narrowing to short.
	 */
	short ambientGlow;
	/**
	 * Opcode 40 fills this and recolorTo together, reading the from and to values in alternating
	 * order. Both arrays always have the same length.
	 */
	private short[] recolorFrom;
	private short[] recolorTo;
	/**
	 * Opcode 41 fills this and retextureTo together, from alternating from and to values.
	 */
	private short[] retextureFrom;
	private short[] retextureTo;
	/**
	 * Defaults to the four-letter text "null", not a null reference; opcode 2 replaces it.
	 */
	String name;
	/**
	 * Five slots shared by opcodes 30 to 34 and 150 to 154. Whichever opcode comes later wins, and
	 * a later 150-series opcode writes null when extendedActionsEnabled is off.
	 */
	String[] actions;

	/**
	 * Every id-like field starts at -1 for "absent", and scales start at 128 (unscaled).
	 */
	public LocDefinition() {
		solid = false;
		hideOnMinimap = false;
		tertiarySoundId = -1;
		headIconId = -1;
		showOnMinimap = true;
		quaternarySoundId = -1;
		ambient = 0;
		secondSlotType = -1;
		ambientGlow = 0;
		secondSlotValue = -1;
		lightMode = 0;
		actions = new String[5];
		loopSound = false;
		boundsLength = 256;
		viewportAlpha = 0;
		minimapIconId = -1;
		contrast = 0;
		actionable = true;
		varbitIndex = -1;
		firstSlotType = -1;
		groupIndex = -1;
		decorationOffset = -1;
		clipType = -1;
		ambientMode = 4;
		scaleX = 128;
		size = 1;
		modelHeightScale = 128;
		specularLevel = -16;
		lodLevel = -1;
		boundsWidth = 256;
		mapSceneId = -1;
		primarySoundId = -1;
		castShadows = true;
		firstSlotValue = -1;
		turnMode = -1;
		varpIndex = -1;
		alphaLevel = 255;
		visible = true;
		name = "null";
		contrastIndex = -1;
		turnRate = 32;
		offsetTableId = -1;
		secondarySoundId = -1;
		soundFlags = 0;
	}

	/**
	 * Reads opcodes from the buffer until the zero terminator.
	 * 
	 * @param buf The buffer which contains our definition data.
	 */
	final void decode(Buffer buf, int b) {
		// The counter is incremented even when the marker check rejects the call.
		decodeCount++;
		// Only the marker value -129 reads anything; any other value returns without touching the
		// buffer.
		if (b == -129) {
			while (true) {
				// Each non-zero byte is handed to readOpcode, which consumes that opcode's
				// payload. An opcode it does not know consumes nothing, so the next byte is read
				// as an opcode.
				int opcode = buf.getUnsignedByte(255);
				if (opcode == 0)
					return;
				readOpcode((byte) 104, opcode, buf);
			}
		}
	}

	final void finishLoad(boolean unused) {
		finishLoadCount++;
		// lodLevel resolves only when no opcode 158 or 159 set it, so explicit values survive
		// finishLoad.
		if (-1 == lodLevel) {
			if (this.definitionCache.modelType == ModelType.ALTERNATE)
				lodLevel = 1;
			else
				lodLevel = 0;
		}
		if (null == modelIds)
			modelIds = new int[0];
		// A true argument replaces cacheKey with 74, which changes the keys under which both model
		// caches store this definition.
		if (unused) {
			cacheKey = 74;
		}
	}

	/**
	 * Returns whether this definition has a primary, tertiary or quaternary sound. For a
	 * multi-loc, it instead returns whether any non-(-1) child has one, loading each child through
	 * definitionCache. The secondary sound id is never tested.
	 */
	final boolean isMultiLoc(int sequence) {
		isMultiLocCount++;
		// This assignment happens before any other test, so it applies even when the method
		// returns false.
		if (sequence != -1)
			visible = true;
		if (null == childIds) {
			if (primarySoundId == -1 && tertiarySoundId == -1 && quaternarySoundId == -1)
				return false;
			return true;
		}
		for (int idx = 0; (childIds.length > idx); idx++) {
			if (childIds[idx] != -1) {
				LocDefinition child = this.definitionCache.loadDefinition(childIds[idx], 64);
				if (child.primarySoundId != -1 || child.tertiarySoundId != -1 || child.quaternarySoundId != -1)
					return true;
			}
		}
		return false;
	}

	final AbstractModelRenderer buildModel(VarProvider interfaceSource,
			AnimFrame[] previousAnimFrame, int[] wornAnims, int previousAnimID,
			int secondaryAnimID, ModelOpcodeDecoder previousAnimStage, byte unused,
			int baseFlags, int previousAnimFrameID, int animFrameID,
			ModelOpcodeDecoder animStage, ResourceCache2 resourceCache2,
			ArgChecks argChecks, int secondaryAnimFrameID, int secondaryAnimOpcode,
			int minimapPlane, RenderContext renderContext) {
		// Any RuntimeException is rethrown through ErrorReporter.wrap with the argument list.
		// Object arguments appear only as {...} or null.
		try {
			buildModelCount++;
			// A multi-loc draws nothing itself: the child picked by the current var value builds
			// the model. When no child applies the result is null. The child call passes 118 so
			// that it clears the check against 114 further down.
			if (null != childIds) {
				LocDefinition child = resolveChild((byte) -76, interfaceSource);
				if (null == child)
					return null;
				return child.buildModel(interfaceSource, previousAnimFrame, wornAnims,
						previousAnimID, secondaryAnimID, previousAnimStage, (byte) 118, baseFlags,
						previousAnimFrameID, animFrameID, animStage, resourceCache2, argChecks,
						secondaryAnimFrameID, secondaryAnimOpcode, minimapPlane, renderContext);
			}
			// flagVar collects the capability bits that the cached renderer must have. baseFlags
			// is restored on the returned copy at the end.
			int flagVar = baseFlags;
			if (modelHeightScale != 128)
				flagVar |= 0x2;
			// 0x5 sets bits 0 and 2 at once.
			if (scaleX != 128)
				flagVar |= 0x5;
			boolean usesAnim = animStage != null || previousAnimStage != null;

			boolean opaque = false;
			boolean emissive = false;
			boolean multiPart = false;
			boolean faceHide = false;

			// Each layer of previousAnimFrame fills slot loopIdx of several shared static scratch
			// arrays. The same slots are read back in the face-render loop and set to null near
			// the end.
			int frameCount = previousAnimFrame == null ? 0 : previousAnimFrame.length;
			for (int loopIdx = 0; loopIdx < frameCount; loopIdx++) {
				ModelCacheStatic.currentFrameSets[loopIdx] = null;
				if (previousAnimFrame[loopIdx] == null) {
					continue;
				}
				ModelOpcodeDecoder animStatic = resourceCache2.getMapDefinition(previousAnimFrame[loopIdx].id, -62);
				// A layer whose sequence has no frame ids leaves its frame-set slot null, so the
				// later render loop skips it.
				if (animStatic.frameIds == null) {
					continue;
				}
				usesAnim = true;

				SequenceBuffer.sequences[loopIdx] = animStatic;
				int animationId = previousAnimFrame[loopIdx].frame;
				int frameID = previousAnimFrame[loopIdx].nextFrame;
				// A packed frame id: Java masks the shift distance to its low five bits, so this
				// is >>> 16. The high half selects the frame set and the low half the frame within
				// it. For example, 0x00050003 gives set 5, frame 3.
				int localProduct = animStatic.frameIds[animationId];
				ModelCacheStatic.currentFrameSets[loopIdx] = resourceCache2.getCachedEntry((byte) -126, localProduct >>> -1394589808);
				int currentFrame = localProduct & 0xFFFF;
				ClientRef.currentFrameIds[loopIdx] = currentFrame;
				if (ModelCacheStatic.currentFrameSets[loopIdx] != null) {
					opaque |= ModelCacheStatic.currentFrameSets[loopIdx].isOpaque(currentFrame, (byte) 102);
					emissive |= ModelCacheStatic.currentFrameSets[loopIdx].isEmissive(-32146, currentFrame);
					faceHide |= ModelCacheStatic.currentFrameSets[loopIdx].isAlphaTest(currentFrame, (byte) -128);
					multiPart |= animStatic.skeletal;
				}
				// The next frame is used only when tweening is enabled and the next index is not
				// -1 and lies inside frameIds. The delay comes from the duration of the current
				// frame.
				if ((animStatic.tweened || ClientSettings.forceTweening)
						&& frameID != -1 && animStatic.frameIds.length > frameID) {
					ViewportManager.frameDelays[loopIdx] = animStatic.frameDurations[animationId];
					FrameCycleBuffer.cycles[loopIdx] = previousAnimFrame[loopIdx].frameCycle;
					localProduct = animStatic.frameIds[frameID];
					AnimCache.nextFrameSets[loopIdx] = resourceCache2.getCachedEntry((byte) -125, localProduct >>> 886950160);
					int nextFrame = localProduct & 0xFFFF;
					NextFrameBuffer.frameIds[loopIdx] = nextFrame;
					if (AnimCache.nextFrameSets[loopIdx] != null) {
						opaque |= AnimCache.nextFrameSets[loopIdx].isOpaque(nextFrame, (byte) -70);
						emissive |= AnimCache.nextFrameSets[loopIdx].isEmissive(-32146, nextFrame);
						faceHide |= AnimCache.nextFrameSets[loopIdx].isAlphaTest(nextFrame, (byte) 89);
					}
				} else {
					// Zeroing these slots means the render loop for this layer blends nothing.
					ViewportManager.frameDelays[loopIdx] = 0;
					FrameCycleBuffer.cycles[loopIdx] = 0;
					AnimCache.nextFrameSets[loopIdx] = null;
					NextFrameBuffer.frameIds[loopIdx] = -1;
				}
			}
			// Only callers that pass more than 114 get a model. The scratch slots filled above are
			// left as they are on this return.
			if (unused <= 114) {
				return null;
			}

			int previousMeshId = -1;
			int secondaryMeshId = -1;
			int previousTintColor = 0;
			SkeletonSet previousMesh = null;
			SkeletonSet secondaryMesh = null;
			int animFrameIDA = -1;
			int animFrameIDB = -1;
			int previousAnimPriority = 0;
			SkeletonSet previousAnimFrameMesh = null;
			SkeletonSet secondaryAnimFrameMesh = null;
			if (usesAnim) {
				if (animStage != null) {
					// animFrameID indexes the primary stage's frames. The >>> shift below also
					// reduces to 16, splitting base id and frame id as above.
					int previousModelId = animStage.frameIds[animFrameID];
					int previousBaseId = previousModelId >>> 1114144688;
					previousMesh = resourceCache2.getCachedEntry((byte) -128, previousBaseId);
					previousMeshId = previousModelId & 0xFFFF;
					if (previousMesh != null) {
						opaque |= previousMesh.isOpaque(previousMeshId, (byte) 121);
						emissive |= previousMesh.isEmissive(-32146, previousMeshId);
						faceHide |= previousMesh.isAlphaTest(previousMeshId, (byte) 94);
						multiPart |= animStage.skeletal;
					}
					if ((animStage.tweened || ClientSettings.forceTweening) && previousAnimID != -1 && animStage.frameIds.length > previousAnimID) {
						previousTintColor = animStage.frameDurations[animFrameID];
						int nextModelId = animStage.frameIds[previousAnimID];
						int nextBaseId = nextModelId >>> 1423235440;
						secondaryMeshId = nextModelId & 0xFFFF;
						// When current and next frames share a base id, the mesh already fetched
						// is reused instead of looked up again.
						secondaryMesh = previousBaseId != nextBaseId
								? resourceCache2.getCachedEntry((byte) -124, nextBaseId)
								: previousMesh;
						if (secondaryMesh != null) {
							opaque |= secondaryMesh.isOpaque(secondaryMeshId, (byte) -115);
							emissive |= secondaryMesh.isEmissive(-32146, secondaryMeshId);
							faceHide |= secondaryMesh.isAlphaTest(secondaryMeshId, (byte) -81);
						}
					}
				}
				// Any animation, even one whose frames failed to load, requests bit 0x20.
				flagVar |= 0x20;
				if (previousAnimStage != null) {
					int secondaryModelId = previousAnimStage.frameIds[secondaryAnimFrameID];
					int secondaryBaseId = secondaryModelId >>> -888286288;
					previousAnimFrameMesh = resourceCache2.getCachedEntry((byte) -124, secondaryBaseId);
					animFrameIDA = secondaryModelId & 0xFFFF;
					if (previousAnimFrameMesh != null) {
						opaque |= previousAnimFrameMesh.isOpaque(animFrameIDA, (byte) 119);
						emissive |= previousAnimFrameMesh.isEmissive(-32146, animFrameIDA);
						faceHide |= previousAnimFrameMesh.isAlphaTest(animFrameIDA, (byte) 95);
						multiPart |= previousAnimStage.skeletal;
					}
					if ((previousAnimStage.tweened || ClientSettings.forceTweening) && previousAnimFrameID != -1 && previousAnimStage.frameIds.length > previousAnimFrameID) {
						previousAnimPriority = previousAnimStage.frameDurations[secondaryAnimFrameID];
						int nextModelId = previousAnimStage.frameIds[previousAnimFrameID];
						int nextBaseId = nextModelId >>> 135685072;
						animFrameIDB = nextModelId & 0xFFFF;
						secondaryAnimFrameMesh = nextBaseId != secondaryBaseId ? resourceCache2.getCachedEntry((byte) -123, nextBaseId)
								: previousAnimFrameMesh;
						if (secondaryAnimFrameMesh != null) {
							opaque |= secondaryAnimFrameMesh.isOpaque(animFrameIDB, (byte) -26);
							emissive |= secondaryAnimFrameMesh.isEmissive(-32146, animFrameIDB);
							faceHide |= secondaryAnimFrameMesh.isAlphaTest(animFrameIDB, (byte) 97);
						}
					}
				}
				// The four attributes gathered from every frame set map to bits 0x80, 0x100, 0x200
				// and 0x400. A frame set that is null contributes nothing.
				if (opaque) {
					flagVar |= 0x80;
				}
				if (emissive) {
					flagVar |= 0x100;
				}
				if (multiPart) {
					flagVar |= 0x200;
				}
				if (faceHide) {
					flagVar |= 0x400;
				}
			}
			// The key is built as an int before widening
			long localProduct = renderContext.slotIndex << -900615728 | cacheKey;
			AbstractModelRenderer renderer;
			synchronized (definitionCache.modelCache) {
				renderer = (AbstractModelRenderer) definitionCache.modelCache.get(localProduct, -24);
			}
			OffsetTable offset = null;
			if (offsetTableId != -1) {
				offset = argChecks.getOffsets(120, offsetTableId);
			}
			// Rebuild when nothing is cached or the cached renderer lacks any requested bit. For
			// example, cached 0x22 with requested 0x26 gives 0x22 & 0x26 = 0x22, which is not
			// 0x26, so the model is rebuilt with 0x26.
			if (renderer == null || (renderer.ua() & flagVar) != flagVar) {
				if (renderer != null) {
					// Taking the union lets the rebuilt renderer also serve the requests that the
					// old one met.
					flagVar |= renderer.ua();
				}
				int modelFlags = flagVar;
				boolean notReady = false;
				// Nothing is built until every listed file is present in the archive; slots
				// holding -1 are ignored. The archive is locked for the check and for each load.
				synchronized (definitionCache.modelArchive) {
					for (int loopIdx = 0; (loopIdx < modelIds.length); loopIdx++) {
						if (modelIds[loopIdx] != -1 && !definitionCache.modelArchive.hasFile(0, (byte) 101, modelIds[loopIdx]))
							notReady = true;
					}
				}
				if (notReady)
					return null;
				ModelData[] models = new ModelData[modelIds.length];
				for (int loopIdx = 0; (loopIdx < modelIds.length); loopIdx++) {
					if (modelIds[loopIdx] != -1) {
						synchronized (definitionCache.modelArchive) {
							models[loopIdx] = ScriptStreamLoader.loadBuffer(true, 0, modelIds[loopIdx], definitionCache.modelArchive);
						}
						if (models[loopIdx] != null) {
							// Models older than format 13 are shifted by 2 before anything else.
							// Opcode 121's per-model offsets are applied next, then the
							// OffsetTable ones.
							if (models[loopIdx].formatVersion < 13) {
								models[loopIdx].shiftCoordinates((byte) 121, 2);
							}
							if (modelOffsets != null && modelOffsets[loopIdx] != null) {
								models[loopIdx].translate(modelOffsets[loopIdx][0], 19316, modelOffsets[loopIdx][1], modelOffsets[loopIdx][2]);
							}
						}
					}
				}
				// For each slot, entries 0 to 2 are a translation and entries 3 to 5 a rotation
				// scaled by 8: the shift distances reduce to 3, so 4 becomes 32. The rotation is
				// applied before the translation, and a slot past the models array is ignored.
				if (offset != null && offset.slotOffsets != null) {
					for (int loopIdx = 0; (loopIdx < offset.slotOffsets.length); loopIdx++) {
						if (loopIdx < models.length && null != models[loopIdx]) {
							int dxOff = 0;
							int dyOff = 0;
							int dzOff = 0;
							int rotXOff = 0;
							int rotZOff = 0;
							int rotYOff = 0;
							if (null != offset.slotOffsets[loopIdx]) {
								dyOff = offset.slotOffsets[loopIdx][1];
								rotXOff = offset.slotOffsets[loopIdx][3] << 34339203;
								rotYOff = offset.slotOffsets[loopIdx][5] << 735342211;
								dxOff = offset.slotOffsets[loopIdx][0];
								dzOff = offset.slotOffsets[loopIdx][2];
								rotZOff = offset.slotOffsets[loopIdx][4] << -374528221;
							}
							if (rotXOff != 0 || rotZOff != 0 || rotYOff != 0)
								models[loopIdx].rotate(rotXOff, rotYOff, -1001, rotZOff);
							if (dxOff != 0 || dyOff != 0 || dzOff != 0)
								models[loopIdx].translate(dxOff, 19316, dyOff, dzOff);
						}
					}
				}
				// A single model is used directly; several are merged into one ModelData.
				ModelData merged = models.length == 1 ? models[0] : new ModelData(models, models.length);
				// The recolour, retexture and viewport bits go only into modelFlags. The cache
				// therefore records capabilities through flagVar via renderer.s.
				if (null != recolorFrom)
					modelFlags |= 0x4000;

				if (null != retextureFrom)
					modelFlags |= 0x8000;

				if (0 != viewportAlpha)
					modelFlags |= 0x80000;

				renderer = renderContext.createModel(merged, modelFlags, this.definitionCache.limit, 64 + ambient, 850 + contrast);

				// Within paletteIndices' length, the palette colour replaces recolorTo. For
				// example, paletteIndices {3} with two recolours uses paletteColours[3] for the
				// first and recolorTo[1] for the second.
				if (recolorFrom != null) {
					if (paletteIndices != null) {
						for (int loopIdx = 0; (loopIdx < recolorFrom.length); loopIdx++) {
							if (loopIdx < paletteIndices.length) {
								renderer.ia(recolorFrom[loopIdx], CornerSet.paletteColours[0xff & paletteIndices[loopIdx]]);
							} else {
								renderer.ia(recolorFrom[loopIdx], recolorTo[loopIdx]);
							}
						}
					} else {
						for (int loopIdx = 0; loopIdx < recolorFrom.length; loopIdx++) {
							renderer.ia(recolorFrom[loopIdx], recolorTo[loopIdx]);
						}

					}
				}

				if (retextureFrom != null)
					for (int loopIdx = 0; (loopIdx < retextureFrom.length); loopIdx++)
						renderer.aa(retextureFrom[loopIdx], retextureTo[loopIdx]);
				if (0 != viewportAlpha)
					renderer.setViewport(viewportX, viewportY, viewportZ, 0xFF & viewportAlpha);
				renderer.s(flagVar);
				synchronized (definitionCache.modelCache) {
					definitionCache.modelCache.put(renderer, cacheKey | renderContext.slotIndex << 2052486384, 1);
				}
			}
			// The cached renderer stays untouched; all animation and scaling below act on this
			// copy.
			AbstractModelRenderer copy = renderer.createCopy((byte) 4, flagVar, true);
			boolean needWorn = false;
			if (wornAnims != null) {
				// wornAnims must hold at least 12 entries. needWorn becomes true if any of them is
				// not -1.
				for (int idx = 0; idx < 12; idx++) {
					if (wornAnims[idx] != -1) {
						needWorn = true;
					}
				}
			}
			// A static, unscaled model with no worn transforms is returned straight after copying.
			if (!usesAnim && !needWorn && scaleX == 128 && modelHeightScale == 128) {
				return copy;
			}
			ModelTransform[] offsets = null;
			if (offset != null) {
				offsets = offset.createTransforms((byte) -80, renderContext);
			}
			// For each of the 12 slots, the order is: table transform attached with true, then the
			// worn rotation, then the same table transform attached with false. Each uses bit 1 <<
			// idx.
			if (needWorn && offsets != null) {
				for (int idx = 0; idx < 12; idx++) {
					if (offsets[idx] != null) {
						copy.attachModel(offsets[idx], 1 << idx, true);
					}
				}
			}
			// Layer n applies to the group bit 1 << n, so layers 0, 1 and 2 use masks 1, 2 and 4.
			int set = 1;
			for (int setLoop = 0; setLoop < frameCount; setLoop++) {
				if (ModelCacheStatic.currentFrameSets[setLoop] != null) {
					copy.renderIndexedFaces(ViewportManager.frameDelays[setLoop], ClientRef.currentFrameIds[setLoop], null, set, true, FrameCycleBuffer.cycles[setLoop] - 1,
							NextFrameBuffer.frameIds[setLoop], SequenceBuffer.sequences[setLoop].skeletal, AnimCache.nextFrameSets[setLoop], 0,
							ModelCacheStatic.currentFrameSets[setLoop]);
				}
				set <<= 1;
			}
			if (needWorn) {
				for (int idx = 0; idx < 12; idx++) {
					if (wornAnims[idx] != -1) {
						// Addition binds tighter than &, so this is (wornAnims[idx] -
						// minimapPlane) & 0x3FFF. For example, 100 - 300 = -200 becomes 16184.
						int frameID = -minimapPlane + wornAnims[idx] & 0x3FFF;
						ModelTransform transform = renderContext.createTransform();
						transform.setRotationY(frameID);
						copy.attachModel(transform, 1 << idx, false);
					}
				}
			}

			if (needWorn && offsets != null) {
				for (int idx = 0; idx < 12; idx++) {
					if (offsets[idx] != null) {
						copy.attachModel(offsets[idx], 1 << idx, false);
					}
				}
			}

			// With both stages loaded, one combined call blends them. Otherwise only the stage
			// that is present is applied; its frame argument is passed minus 1.
			if (previousMesh != null && previousAnimFrameMesh != null) {
				copy.renderPolygon(previousAnimPriority, animStage.frameFlags, -1 + secondaryAnimOpcode, (byte) 80, animFrameIDA, previousMeshId,
						secondaryMesh, secondaryMeshId, previousTintColor, secondaryAnimFrameMesh, -1 + secondaryAnimID,
						previousAnimStage.skeletal | animStage.skeletal, animFrameIDB, previousAnimFrameMesh, previousMesh);
			} else if (previousMesh != null) {
				copy.renderSimple(0, (byte) -71, previousTintColor,
						secondaryMesh, animStage.skeletal, previousMeshId, secondaryMeshId, previousMesh, secondaryAnimOpcode - 1);
			} else if (previousAnimFrameMesh != null) {
				copy.renderSimple(0, (byte) 78, previousAnimPriority, secondaryAnimFrameMesh,
						previousAnimStage.skeletal, animFrameIDA, animFrameIDB, previousAnimFrameMesh, secondaryAnimID - 1);
			}
			// Clearing the shared scratch slots drops their references once this copy no longer
			// needs them.
			for (int loopIdx = 0; loopIdx < frameCount; loopIdx++) {
				ModelCacheStatic.currentFrameSets[loopIdx] = null;
				AnimCache.nextFrameSets[loopIdx] = null;
				SequenceBuffer.sequences[loopIdx] = null;
			}
			// X and Z use scaleX and Y uses modelHeightScale. The copy is scaled only when one of
			// them differs from 128.
			if (scaleX != 128 || modelHeightScale != 128) {
				copy.O(scaleX, modelHeightScale, scaleX);
			}
			// The copy leaves with the caller's baseFlags, not the extra bits requested for
			// building.
			copy.s(baseFlags);
			return copy;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap
			(runtimeexception, ("at.B(" + (interfaceSource != null ? "{...}" : "null") + ','
					+ (previousAnimFrame != null ? "{...}" : "null") + ',' + (wornAnims != null ? "{...}" : "null") + ',' + previousAnimID + ',' + secondaryAnimID + ','
					+ (previousAnimStage != null ? "{...}" : "null") + ',' + unused + ',' + baseFlags + ',' + previousAnimFrameID + ',' + animFrameID + ','
					+ (animStage != null ? "{...}" : "null") + ',' + (resourceCache2 != null ? "{...}" : "null") + ','
					+ (argChecks != null ? "{...}" : "null") + ',' + secondaryAnimFrameID + ',' + secondaryAnimOpcode + ',' + minimapPlane + ','
					+ (renderContext != null ? "{...}" : "null") + ')'));
		}
	}

	final LocDefinition resolveChild(byte b, VarProvider interfaceSource) {
		resolveChildCount++;
		if (b != -76) {
			viewportAlpha = -106;
		}
		// A varbit takes precedence; varp is read only when no varbit is set. With neither set the
		// index stays -1 and the default child is used.
		int idx = -1;
		if (varbitIndex != -1)
			idx = interfaceSource.getVarbit(0, varbitIndex);
		else if (varpIndex != -1)
			idx = interfaceSource.getVarp(2, varpIndex);

		// Only buffer-read slots 0 to childIds.length - 2 can be chosen directly, and a slot
		// holding -1 falls through to the default. For example, with 4 entries an index of 3 is
		// not less than 3, so the default is used. With -76, b + 140 is 64.
		if (idx >= 0 && childIds.length - 1 > idx && childIds[idx] != -1) {
			return this.definitionCache.loadDefinition(childIds[idx], b + 140);
		}
		// The last entry is the default child
		int finalChildId = childIds[childIds.length - 1];
		if (finalChildId != -1) {
			return this.definitionCache.loadDefinition(finalChildId, 64);
		}
		return null;
	}

	/**
	 * Like buildModel, but it uses simpleModelIds with fixed lighting of 64 and 768, caches in
	 * simpleModelCache, and animates by handing the cached renderer to animStage.buildLinkedModel.
	 * A multi-loc delegates to its resolved child, passing -103.
	 */
	final AbstractModelRenderer buildModelSimple(int minimapPlane, RenderContext renderContext, int animationId, ResourceCache2 resourceCache2, byte unused, VarProvider interfaceSource, int baseFlags, int secondaryAnimFrameId, ModelOpcodeDecoder animStage) {
		try {
			buildModelSimpleCount++;
			if (childIds != null) {
				LocDefinition child = resolveChild((byte) -76, interfaceSource);
				if (null == child) {
					return null;
				}
				return child.buildModelSimple(minimapPlane, renderContext, animationId, resourceCache2, (byte) -103, interfaceSource,
						baseFlags, secondaryAnimFrameId, animStage);
			}
			if (simpleModelIds == null) {
				return null;
			}
			if (unused > -86) {
				clearStatics((byte) -46);
			}
			int usage = baseFlags;
			// Only with both a stage and a frame does the stage add its own flags to the request.
			if (animStage != null && animationId != -1) {
				usage |= animStage.computeFlags(animationId, secondaryAnimFrameId, -31599, true);
			}
			AbstractModelRenderer renderer;
			synchronized (definitionCache.simpleModelCache) {
				// Same key layout as buildModel, with the shift reducing to 16, but kept in a
				// separate cache, so the two builds never replace each other's renderers.
				renderer = (AbstractModelRenderer) definitionCache.simpleModelCache.get(cacheKey | renderContext.slotIndex << -1180866416, -82);
			}
			if (renderer == null || usage != (usage & renderer.ua())) {
				if (renderer != null) {
					usage |= renderer.ua();
				}
				int modelFlags = usage;
				boolean notReady = false;
				synchronized (definitionCache.modelArchive) {
					// Unlike buildModel, 65535 ids are not skipped here: every id must exist in
					// the archive.
					for (int modelLoop = 0; (simpleModelIds.length > modelLoop); modelLoop++) {
						if (!definitionCache.modelArchive.hasFile(0, (byte) 101, simpleModelIds[modelLoop]))
							notReady = true;
					}
				}
				if (notReady)
					return null;
				ModelData[] models = new ModelData[simpleModelIds.length];
				synchronized (definitionCache.modelArchive) {
					for (int modelLoop = 0; (modelLoop < simpleModelIds.length); modelLoop++) {
						models[modelLoop] = ScriptStreamLoader.loadBuffer(true, 0, simpleModelIds[modelLoop], definitionCache.modelArchive);
					}
				}
				for (int modelLoop = 0; (modelLoop < simpleModelIds.length); modelLoop++) {
					// A file that failed to load stays null and is not shifted, but it is still
					// passed to the merge.
					if (models[modelLoop] != null && models[modelLoop].formatVersion < 13) {
						models[modelLoop].shiftCoordinates((byte) 127, 2);
					}
				}
				ModelData data = models.length == 1 ? models[0] : new ModelData(models, models.length);
				if (null != recolorFrom)
					modelFlags |= 0x4000;
				if (null != retextureFrom)
					modelFlags |= 0x8000;
				if (0 != viewportAlpha)
					modelFlags |= 0x80000;
				renderer = renderContext.createModel(data, modelFlags, definitionCache.limit, 64, 768);
				if (null != recolorFrom) {
					if (null != paletteIndices) {
						for (int paletteLoop = 0; (recolorFrom.length > paletteLoop); paletteLoop++) {
							if (null != paletteIndices && paletteIndices.length > paletteLoop)
								renderer.ia(recolorFrom[paletteLoop], CornerSet.paletteColours[paletteIndices[paletteLoop] & 0xff]);
							else
								renderer.ia(recolorFrom[paletteLoop], recolorTo[paletteLoop]);
						}
					} else {
						for (int paletteLoop = 0; paletteLoop < recolorFrom.length; paletteLoop++) {
							renderer.ia(recolorFrom[paletteLoop], recolorTo[paletteLoop]);
						}
					}
				}
				if (null != retextureFrom)
					for (int paletteLoop = 0; (paletteLoop < retextureFrom.length); paletteLoop++)
						renderer.aa(retextureFrom[paletteLoop], retextureTo[paletteLoop]);
				if (0 != viewportAlpha)
					renderer.setViewport(viewportX, viewportY, viewportZ, viewportAlpha & 0xFF);
				renderer.s(usage);
				synchronized (definitionCache.simpleModelCache) {
					definitionCache.simpleModelCache.put(renderer, cacheKey | renderContext.slotIndex << -1908343920, 1);
				}
			}
			if (null != animStage && -1 != animationId) {
				// The returned renderer is the animated one; the cached renderer is used only as
				// its input.
				renderer = animStage.buildLinkedModel(animationId, renderer, minimapPlane, secondaryAnimFrameId, usage, 120);
			}
			renderer.s(baseFlags);
			return renderer;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, ("at.E(" + minimapPlane + ',' + (renderContext != null ? "{...}" : "null") + ',' + animationId + ',' + (resourceCache2 != null ? "{...}" : "null") + ',' + unused + ',' + (interfaceSource != null ? "{...}" : "null") + ',' + baseFlags + ',' + secondaryAnimFrameId + ',' + (animStage != null ? "{...}" : "null") + ')'));
		}
	}

	final String getStringParam(int salt, int intKey, String defaultValue) {
		getStringParamCount++;
		if (null == params)
			return defaultValue;
		// salt ^ salt is always 0, so the lookup matches getIntParam's. The node must be a
		// StringNode, that is, stored by opcode 249 with flag 1, or the cast throws
		// ClassCastException.
		StringNode node = (StringNode) this.params.get(intKey, salt ^ salt);
		if (node == null) {
			return defaultValue;
		} else {
			return node.value;
		}
	}

	final int getIntParam(int unused, int intKey, int defaultValue) {
		getIntParamCount++;
		if (params == null)
			return defaultValue;
		if (unused > -74) {
			headIconId = 9;
		}
		// The node must be an IntNode, stored with a flag other than 1, or the cast throws
		// ClassCastException.
		IntNode node = ((IntNode) params.get(intKey, 0));
		if (node == null) {
			return defaultValue;
		} else {
			return node.value;
		}
	}

	/**
	 * Mirrors resolveChild's choice without loading anything. It returns true for a plain
	 * definition, and for a multi-loc when the chosen child or the default child is not -1.
	 */
	final boolean isReady(VarProvider interfaceSource, byte unused) {
		isReadyCount++;
		if (null == childIds)
			return true;

		int index = -1;
		if (varbitIndex == -1) {
			if (varpIndex != -1)
				index = interfaceSource.getVarp(2, varpIndex);
		} else {
			index = interfaceSource.getVarbit(0, varbitIndex);
		}
		// decode with -91 returns at once because only -129 reads, so this call only increments
		// decodeCount.
		if (unused >= -22) {
			decode(null, -91);
		}

		// Same bounds as in resolveChild: the last slot, which holds the default, is never picked
		// by index.
		if (index >= 0 && index < -1 + childIds.length && childIds[index] != -1) {
			return true;
		}

		if (childIds[childIds.length - 1] != -1) {
			return true;
		} else {
			return false;
		}
	}

	private void readOpcode(byte b, int opcode, Buffer buf) {
		// With the value 104 used by decode, (57 - 104) / 43 is -1 and -64 % -1 is 0. The divisor
		// must be non-zero.
		int check = -64 % ((57 - b) / 43);
		readOpcodeCount++;
		// Each branch reads exactly its opcode's payload, so the next byte decode reads is an
		// opcode again.
		if (opcode == 1) {
			int size = buf.getUnsignedByte(255);
			modelIds = new int[size];
			for (int idx = 0; (size > idx); idx++) {
				// Unsigned shorts of 65535 become -1, which buildModel treats as an empty slot.
				modelIds[idx] = buf.getUnsignedShort(false);
				if (modelIds[idx] == 65535)
					modelIds[idx] = -1;
			}
		} else if (opcode == 2) {
			name = buf.getJString(-1);
		} else if (opcode == 12) {
			size = buf.getUnsignedByte(255);
		} else if (opcode >= 30 && opcode < 35) {
			// Opcodes 30 to 34 map to slots 0 to 4.
			actions[opcode - 30] = buf.getJString(-1);
		} else if (opcode == 40) {
			int length = buf.getUnsignedByte(255);
			recolorTo = new short[length];
			recolorFrom = new short[length];
			for (int idx = 0; idx < length; ++idx) {
				recolorFrom[idx] = (short) buf.getUnsignedShort(false);
				recolorTo[idx] = (short) buf.getUnsignedShort(false);
			}
		} else if (opcode == 41) {
			int length = buf.getUnsignedByte(255);
			retextureFrom = new short[length];
			retextureTo = new short[length];
			for (int idx = 0; idx < length; ++idx) {
				retextureFrom[idx] = (short) buf.getUnsignedShort(false);
				retextureTo[idx] = (short) buf.getUnsignedShort(false);
			}
		} else if (opcode == 42) {
			int length = buf.getUnsignedByte(255);
			paletteIndices = new byte[length];
			for (int idx = 0; (idx < length); idx++)
				paletteIndices[idx] = buf.getByte(8);
		} else if (opcode == 60) {
			int size = buf.getUnsignedByte(255);
			simpleModelIds = new int[size];
			for (int idx = 0; size > idx; idx++)
				simpleModelIds[idx] = buf.getUnsignedShort(false);
		} else if (opcode == 93) {
			visible = false;
		} else if (opcode == 95) {
			decorationOffset = buf.getUnsignedShort(false);
		} else if (opcode == 97) {
			scaleX = buf.getUnsignedShort(false);
		} else if (opcode == 98) {
			modelHeightScale = buf.getUnsignedShort(false);
		} else if (opcode == 99) {
			solid = true;
		} else if (opcode == 100) {
			ambient = buf.getByte(8);
		} else if (opcode == 101) {
			// The signed byte is multiplied before storage, so the range is -640 to 635.
			contrast = 5 * buf.getByte(8);
		} else if (opcode == 102) {
			headIconId = buf.getUnsignedShort(false);
		} else if (opcode == 103) {
			turnRate = buf.getUnsignedShort(false);
		} else if (opcode == 106 || opcode == 118) {
			varbitIndex = buf.getUnsignedShort(false);
			if (varbitIndex == 65535)
				varbitIndex = -1;
			varpIndex = buf.getUnsignedShort(false);
			if (varpIndex == 65535)
				varpIndex = -1;
			int childId = -1;
			// Only opcode 118 carries the extra default child id, read after varp and before the
			// count; opcode 106 leaves the default slot at -1.
			if (opcode == 118) {
				childId = buf.getUnsignedShort(false);
				if (childId == 65535)
					childId = -1;
			}
			int length = buf.getUnsignedByte(255);
			childIds = new int[length + 2];
			// The loop uses <= and so reads length + 1 ids, filling every slot except the final
			// default slot.
			for (int idx = 0; (idx <= length); idx++) {
				childIds[idx] = buf.getUnsignedShort(false);
				if (childIds[idx] == 65535)
					childIds[idx] = -1;
			}
			childIds[length + 1] = childId;
		} else if (opcode == 107) {
			showOnMinimap = false;
		} else if (opcode == 109) {
			castShadows = false;
		} else if (opcode == 111) {
			actionable = false;
		} else if (opcode == 113) {
			ambientShadow = (short) buf.getUnsignedShort(false);
			ambientGlow = (short) buf.getUnsignedShort(false);
		} else if (opcode == 114) {
			ambientLevel = buf.getByte(8);
			specularLevel = buf.getByte(8);
		} else if (opcode == 119) {
			lightMode = buf.getByte(8);
		} else if (opcode == 121) {
			// Throws NullPointerException if opcode 1 has not already set modelIds. Each listed
			// modelIndex must be below its length.
			modelOffsets = new int[modelIds.length][];
			int length = buf.getUnsignedByte(255);
			for (int idx = 0; (length > idx); idx++) {
				int modelIndex = buf.getUnsignedByte(255);
				// Three signed byte offsets (x, y, z) per listed model. A model listed twice keeps
				// only its last triple.
				int[] modelOffsetList = modelOffsets[modelIndex] = new int[3];
				modelOffsetList[0] = buf.getByte(8);
				modelOffsetList[1] = buf.getByte(8);
				modelOffsetList[2] = buf.getByte(8);
			}
		} else if (opcode == 122) {
			mapSceneId = buf.getUnsignedShort(false);
		} else if (opcode == 123) {
			hitBarSetId = buf.getUnsignedShort(false);
		} else if (opcode == 125) {
			ambientMode = buf.getByte(8);
		} else if (opcode == 127) {
			offsetTableId = buf.getUnsignedShort(false);
		} else if (opcode == 128) {
			// The byte is read only to keep the buffer aligned; its value is dropped.
			buf.getUnsignedByte(255);
		} else if (opcode == 134) {
			primarySoundId = buf.getUnsignedShort(false);
			if (primarySoundId == 65535)
				primarySoundId = -1;
			secondarySoundId = buf.getUnsignedShort(false);
			if (secondarySoundId == 65535)
				secondarySoundId = -1;
			tertiarySoundId = buf.getUnsignedShort(false);
			if (tertiarySoundId == 65535)
				tertiarySoundId = -1;
			quaternarySoundId = buf.getUnsignedShort(false);
			if (quaternarySoundId == 65535)
				quaternarySoundId = -1;
			soundFlags = buf.getUnsignedByte(255);
		} else if (opcode == 135) {
			firstSlotType = buf.getUnsignedByte(255);
			firstSlotValue = buf.getUnsignedShort(false);
		} else if (opcode == 136) {
			secondSlotType = buf.getUnsignedByte(255);
			secondSlotValue = buf.getUnsignedShort(false);
		} else if (opcode == 137) {
			minimapIconId = buf.getUnsignedShort(false);
		} else if (opcode == 138) {
			turnMode = buf.getUnsignedShort(false);
		} else if (opcode == 139) {
			contrastIndex = buf.getUnsignedShort(false);
		} else if (opcode == 140) {
			alphaLevel = buf.getUnsignedByte(255);
		} else if (opcode == 141) {
			loopSound = true;
		} else if (opcode == 142) {
			clipType = buf.getUnsignedShort(false);
		} else if (opcode == 143) {
			hideOnMinimap = true;
		} else if (opcode >= 150 && opcode < 155) {
			// The text is always read, so the buffer stays aligned even when extended actions are
			// disabled and the slot is cleared.
			actions[-150 + opcode] = buf.getJString(-1);
			if (!definitionCache.extendedActionsEnabled)
				actions[-150 + opcode] = null;
		} else if (opcode == 155) {
			viewportX = buf.getByte(8);
			viewportY = buf.getByte(8);
			viewportZ = buf.getByte(8);
			viewportAlpha = buf.getByte(8);
		} else if (opcode == 158) {
			lodLevel = 1;
		} else if (opcode == 159) {
			lodLevel = 0;
		} else if (opcode == 160) {
			int length = buf.getUnsignedByte(255);
			iconIds = new int[length];
			for (int idx = 0; (length > idx); idx++)
				iconIds[idx] = buf.getUnsignedShort(false);
		} else if (opcode == 162) {
			allowScaling = true;
		} else if (opcode == 163) {
			groupIndex = buf.getUnsignedByte(255);
		} else if (opcode == 164) {
			boundsWidth = buf.getUnsignedShort(false);
			boundsLength = buf.getUnsignedShort(false);
		} else if (opcode == 165) {
			heightOffset = buf.getUnsignedByte(255);
		} else if (opcode == 249) {
			int size = buf.getUnsignedByte(255);
			if (params == null) {
				// The table is created only on the first opcode 249, sized from that first count.
				// Later 249 opcodes add to the same table.
				int capacity = BitMath.nextPowerOfTwo(52, size);
				params = new LinkedNodeTable(capacity);
			}

			for (int declCount = 0; size > declCount; declCount++) {
				// A flag byte of 1 means a string value; any other value means a four-byte int.
				// Keys are three-byte little-endian mediums.
				boolean parseString = buf.getUnsignedByte(255) == 1;
				int intID = buf.getMediumLE(123);

				LinkedNode obj;
				if (parseString)
					obj = new StringNode(buf.getJString(-1));
				else
					obj = new IntNode(buf.getInt((byte) 117));
				params.put(intID, obj, (byte) -92);
			}
		}
	}
}

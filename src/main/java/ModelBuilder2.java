/**
 * A player's appearance: the twelve body slots (kit ids with bit 31, item ids with bit 30), the
 * five body colours, the gender, the NPC the player is shown as (animationIndex, -1 for none) and
 * the name hash. Built models are kept in the model cache under a key made from all of these, so
 * players who look the same share one model.
 */
final class ModelBuilder2 {
	/** Sounds of scene objects (NoiseOperation queues them). */
	static ActionQueue objectSounds = new ActionQueue();
	/** Waiting sound spawns (PendingEntry), released by PingWorker.clearPendingEntries. */
	static ActionQueue actionQueue = new ActionQueue();
	/** Plain sound emitters of the scene (RenderHandle.updateEntities). */
	static ActionQueue emitters = new ActionQueue();

	int[] kits;
	int[] colors;
	boolean female;
	/** NPC id the player is shown as, -1 for its own body. */
	int animationIndex = -1;
	int nameHash;
	/** Key of the body model in the model cache; changes whenever the appearance does. */
	long modelKey;

	ModelBuilder2() {
	}

	/** Drops the built player and location models (the scene was rebuilt). */
	static final void resetAllCaches(int check) {
		FontCacheBank.modelCache.clear((byte) 0);
		FontCacheBank.locCache.clear((byte) 0);
		SpriteCacheBank.modelCache.clear((byte) 0);
	}

	/** Takes a new appearance; check is 101 in Player.readUpdate. */
	final void setData(int[] kits, int[] colors, boolean female, int transformId, int nameHash, int check) {
		this.kits = kits;
		this.colors = colors;
		this.female = female;
		this.animationIndex = transformId;
		this.nameHash = nameHash;
		computeKey();
	}

	private void computeKey() {
		long key = animationIndex + 1L;
		for (int i = 0; i < kits.length; i++) {
			key = key * 31L + kits[i];
		}
		for (int i = 0; i < colors.length; i++) {
			key = key * 31L + colors[i];
		}
		key = key * 2L + (female ? 1 : 0);
		modelKey = key;
	}

	/**
	 * The body model for this appearance in the given animation frames: shown as an NPC, the NPC
	 * definition's model with both sequences; else the model of its slots (build), posed by the
	 * animation when one plays, else by the movement. Null while a model file is not in
	 * (Player.buildModels then tries again next frame).
	 */
	final AbstractModelRenderer buildModelB(byte check, LinkedCache modelCache, int flags, ModelOpcodeDecoder animation, int[] slotRotations, int animationNextFrame, int movementFrame, int[] frameSets, RenderContext toolkit, ResourceCache2 animations, DefinitionCache npcDefinitions, ModelOpcodeDecoder movement, int movementNextFrame, LocationModelCache itemDefinitions, boolean cacheResult, int animationCycle, VarProvider variables, CompositeTable kitDefinitions, int animationFrame, int yaw, int movementCycle) {
		if (animationIndex != -1) {
			return npcDefinitions.loadDefinition(animationIndex, 64).buildModel(variables, null, null, animationNextFrame, movementCycle, movement, (byte) 120, flags, movementNextFrame, animationFrame, animation, animations, null, movementFrame, animationCycle, yaw, toolkit);
		}
		long key = modelKey ^ (long) flags << 40;
		if (animation != null) {
			return build(modelCache, key, kitDefinitions, itemDefinitions, false, toolkit, flags, animation, animationFrame, animationNextFrame, animationCycle);
		}
		return build(modelCache, key, kitDefinitions, itemDefinitions, false, toolkit, flags, movement, movementFrame, movementNextFrame, movementCycle);
	}

	/** The body model for an interface (model type 3), posed by decoder; see buildModelB. */
	final AbstractModelRenderer buildModelC(RenderContext context, ResourceCache2 resources, VarProvider source, CompositeTable clip, ModelOpcodeDecoder decoder, int secondaryFrame, int flags, LocationModelCache sequences, DefinitionCache definitions, int usageFlags, int primaryFrame, int orientation) {
		if (animationIndex != -1) {
			return definitions.loadDefinition(animationIndex, 64).buildModel(source, null, null, secondaryFrame, 0, null, (byte) 120, usageFlags, 0, primaryFrame, decoder, resources, null, 0, orientation, 0, context);
		}
		return build(FontCacheBank.modelCache, modelKey ^ (long) (flags | usageFlags) << 40, clip, sequences, false, context, usageFlags, decoder, primaryFrame, secondaryFrame, orientation);
	}

	/** The head model (the kits' extra models, the items' head models) for an interface (model type 7); see buildModelB. */
	final AbstractModelRenderer buildModelA(int primaryFrame, CompositeTable clip, int orientation, int check, RenderContext context, int variantIndex, int usageFlags, ResourceCache2 resources, int lowPart, ModelOpcodeDecoder decoder, int highPart, int secondaryFrame) {
		return build(FontCacheBank.modelCache, modelKey ^ ((long) highPart << 16 | lowPart) << 24 ^ 1L, clip, ProviderRegistry.definitions, true, context, usageFlags, decoder, primaryFrame, secondaryFrame, orientation);
	}

	/**
	 * The model of the slots (slotModels) kept in cache under key, built again when it lacks the
	 * usage sequence needs, and a copy of it posed by sequence in frame (tweened towards nextFrame
	 * at cycle); null while a model file is not in or no slot has a model.
	 */
	private AbstractModelRenderer build(LinkedCache cache, long key, CompositeTable kitTable, LocationModelCache items, boolean head, RenderContext toolkit, int flags, ModelOpcodeDecoder sequence, int frame, int nextFrame, int cycle) {
		int usage = flags;
		if (sequence != null) {
			usage |= sequence.computeFlags(frame, nextFrame, -31599, true);
		}
		AbstractModelRenderer model = (AbstractModelRenderer) cache.get(key, 0);
		if (model == null || (model.ua() & usage) != usage) {
			if (model != null) {
				usage |= model.ua();
			}
			ModelData data = slotModels(kitTable, items, head);
			if (data == null) {
				return null;
			}
			model = toolkit.createModel(data, usage, 0, 64, 768);
			model.s(usage);
			cache.put(model, key, 1);
		}
		model = sequence == null ? model.createCopy((byte) 1, flags, true) : sequence.buildLinkedModel(frame, model, cycle, nextFrame, flags, 120);
		model.s(flags);
		return model;
	}

	/**
	 * The models of the twelve slots merged: a kit's models (its extra models for the head), a
	 * worn item's models for this gender (its head models for the head). Null while a model file
	 * is not in, or when no slot has a model.
	 */
	private ModelData slotModels(CompositeTable kitTable, LocationModelCache items, boolean head) {
		ModelData[] parts = new ModelData[kits.length];
		int count = 0;
		for (int slot = 0; slot < kits.length; slot++) {
			ModelData part = null;
			if ((kits[slot] & 0x40000000) != 0) {
				ExtraSpriteCount item = items.getCachedSequence(256, kits[slot] & 0x3fffffff);
				int[] ids = item.wornModels[(head ? 2 : 0) + (female ? 1 : 0)];
				if (ids != null && (part = item.loadData(ids)) == null) {
					return null;
				}
			} else if (kits[slot] != 0) {
				CompositeLoader kit = kitTable.get(kits[slot] & 0x7fffffff);
				if (head ? !kit.areExtraFilesReady((byte) 18) : !kit.areFilesReady(true)) {
					return null;
				}
				part = head ? kit.buildFromExtras(-48) : kit.buildComposite((byte) -12);
			}
			if (part != null) {
				parts[count++] = part;
			}
		}
		return count == 0 ? null : new ModelData(parts, count);
	}
}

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
	 * The body model for this appearance in the given animation frames: the cached model under
	 * this appearance's key (with the flags the renderer asked for), or null while it has not been
	 * built into the cache yet (Player.buildModels then tries again next frame).
	 */
	final AbstractModelRenderer buildModelB(byte check, LinkedCache modelCache, int flags, ModelOpcodeDecoder animation, int[] slotRotations, int animationNextFrame, int movementFrame, int[] frameSets, RenderContext toolkit, ResourceCache2 animations, DefinitionCache npcDefinitions, ModelOpcodeDecoder movement, int movementNextFrame, Object itemDefinitions, boolean cacheResult, int animationCycle, Object variables, Object kitDefinitions, int animationFrame, int yaw, int movementCycle) {
		return (AbstractModelRenderer) modelCache.get(modelKey ^ (long) flags << 40, 0);
	}

	/** The body model for an interface (model type 3); see buildModelB. */
	final AbstractModelRenderer buildModelC(RenderContext context, ResourceCache2 resources, Object source, ClipState clip, ModelOpcodeDecoder decoder, int secondaryFrame, int flags, LocationModelCache sequences, DefinitionCache definitions, int usageFlags, int primaryFrame, int orientation) {
		return (AbstractModelRenderer) FontCacheBank.modelCache.get(modelKey ^ (long) (flags | usageFlags) << 40, 0);
	}

	/** The head model for an interface (model type 7); see buildModelB. */
	final AbstractModelRenderer buildModelA(int primaryFrame, ClipState clip, int orientation, int check, RenderContext context, int variantIndex, int usageFlags, ResourceCache2 resources, int lowPart, ModelOpcodeDecoder decoder, int highPart, int secondaryFrame) {
		return (AbstractModelRenderer) FontCacheBank.modelCache.get(modelKey ^ ((long) highPart << 16 | lowPart) << 24 ^ 1L, 0);
	}
}

/** A non-player character: an Actor with the NPC definition (LocDefinition) that gives its look and size. */
final class Npc extends Actor {
	/** Nodes of NPCs kept between scene rebuilds; emptied with the render caches. */
	static ActionQueue cachedNodes = new ActionQueue();
	/** The definition in use (the resolved child when the definition has children). */
	LocDefinition definition;

	Npc() {
	}

	/** Takes the definition the update names; check is -119 in EntityUpdater. */
	final void setDefinition(int check, LocDefinition definition) {
		this.definition = definition;
	}

	/**
	 * Moves the NPC to tile (x, y) as the NPC update says (check -237433432 in EntityUpdater): a
	 * step of stepType is queued on the path (a run step of two tiles first queues the tile
	 * between), while a teleport or a target off the map drops the path and places the NPC at the
	 * tile at once. As for players, an animation or spot animation that a new step cancels
	 * (move mode 1) ends.
	 */
	final void moveTo(boolean teleport, int x, int check, int size, int stepType, int y) {
		if (!teleport) {
			if (this.animationId != -1 && GraphicsState.cache.getMapDefinition(this.animationId, -118).highTypeFlag == 1) {
				this.animationId = -1;
				this.animationQueue = null;
			}
			if (this.spotAnimId != -1) {
				ModelBuilder effect = EffectDefinitions.definitions.loadEntry((byte) 101, this.spotAnimId);
				if (effect.flagEnabled && effect.animationId != -1 && GraphicsState.cache.getMapDefinition(effect.animationId, -120).highTypeFlag == 1) {
					this.spotAnimId = -1;
				}
			}
			if (this.spotAnim2Id != -1) {
				ModelBuilder effect = EffectDefinitions.definitions.loadEntry((byte) 106, this.spotAnim2Id);
				if (effect.flagEnabled && effect.animationId != -1 && GraphicsState.cache.getMapDefinition(effect.animationId, -92).highTypeFlag == 1) {
					this.spotAnim2Id = -1;
				}
			}
			boolean targetInMap = x >= 0 && x < MapSize.width && y >= 0 && y < PlaneLimits.height;
			boolean headInMap = this.pathX[0] >= 0 && this.pathX[0] < MapSize.width && this.pathY[0] >= 0 && this.pathY[0] < PlaneLimits.height;
			if (targetInMap && headInMap) {
				if (stepType == 2) {
					int dx = x - this.pathX[0];
					int dy = y - this.pathY[0];
					if ((dx == 2 || dx == -2 || dx == 0) && (dy == 2 || dy == -2 || dy == 0) && (dx != 0 || dy != 0)) {
						pushStep(this.pathX[0] + dx / 2, this.pathY[0] + dy / 2, (byte) stepType);
					}
				}
				pushStep(x, y, (byte) stepType);
				return;
			}
		}
		this.pathLength = 0;
		this.pathProgress = 0;
		this.moveTicks = 0;
		this.pathX[0] = x;
		this.pathY[0] = y;
		this.worldX = x * 512 + size * 256;
		this.worldY = y * 512 + size * 256;
		if (this.particleSystem != null) {
			this.particleSystem.reset();
		}
	}

	/** Queues a waypoint at the head of the path (index 0); the path keeps at most 9 steps. */
	private void pushStep(int x, int y, byte type) {
		if (this.pathLength < 9) {
			this.pathLength++;
		}
		for (int step = this.pathLength; step > 0; step--) {
			this.pathX[step] = this.pathX[step - 1];
			this.pathY[step] = this.pathY[step - 1];
			this.pathRun[step] = this.pathRun[step - 1];
		}
		this.pathX[0] = x;
		this.pathY[0] = y;
		this.pathRun[0] = type;
	}

	/** NPCs have nothing to do per tick beyond what Actor does; check 0 is refused as for players. */
	@Override
	final void advanceTick(int check) {
		if (check == 0) {
			throw new IllegalStateException();
		}
	}

	/** Ready to be drawn once its definition is known and its body model has been built. */
	@Override
	final boolean isReady(byte check) {
		return definition != null && models[0] != null;
	}

	/**
	 * Builds the body model (models[0]) from the definition (LocDefinition.buildModel), posed by
	 * the animation playing, else by the movement, as a player shown as an NPC is; false while
	 * the definition or a model file is not in.
	 */
	private boolean buildModel(int flags, RenderContext toolkit) {
		if (definition == null) {
			return false;
		}
		ModelOpcodeDecoder animation = animationId != -1 && animationDelay == 0 ? GraphicsState.cache.getMapDefinition(animationId, -99) : null;
		ModelOpcodeDecoder movement = movementAnimation != -1 && (!animationReplacesMovement || animation == null)
				? GraphicsState.cache.getMapDefinition(movementAnimation, -113) : null;
		models[0] = definition.buildModel(DefinitionCache2.varBitManager, null, null, animationNextFrame, movementCycle, movement, (byte) 120, flags,
				movementNextFrame, animationFrame, animation, GraphicsState.cache, null, movementFrame, animationCycle, rotation.get(25160), toolkit);
		return models[0] != null;
	}

	/** Draws the body model, built anew, at the NPC's place and turn; nothing while it cannot be built. */
	@Override
	final void renderModel(boolean check, RenderContext toolkit) {
		renderPlayer(toolkit, -8964);
	}

	/**
	 * Draws the NPC as the scene's tile walk asks (as a player's body is drawn): the body model,
	 * built anew, at its place and turn, with its particle effects; the batch of its screen
	 * bounds, or null while the model cannot be built.
	 */
	@Override
	final PooledBatch renderPlayer(RenderContext toolkit, int check) {
		if (!buildModel(2048, toolkit)) {
			return null;
		}
		ModelTransform transform = toolkit.getProjectionTransform();
		transform.setRotationY(this.rotation.get(25160));
		transform.translate(this.worldX, this.worldHeight - 5, this.worldY);
		PooledBatch result = SpriteFontFactory.acquireFromPool(-128, 1, true);
		renderAttachments(false, models, transform, toolkit, -21886);
		models[0].bindModelSprite(transform, result.entries[0], 0);
		return result;
	}

	@Override
	final void attach(boolean flag, int check, SceneEntity target, RenderContext toolkit, int x, int y, int z) {
		if (check == 12473) {
			throw new IllegalStateException();
		}
	}

	/** NPCs have no separately animated part. */
	@Override
	final Renderable getAnimation(RenderContext toolkit, byte check) {
		return null;
	}

	/** NPCs have no name hash. */
	@Override
	final int getNameHash(int check) {
		return -1;
	}

	@Override
	final int getAnimationFrame(byte check) {
		return -1;
	}

	/** True when the point hits the NPC's body model, built for picking (flag 131072); false without one. */
	@Override
	final boolean hitTestModel(int x, int y, byte check, RenderContext toolkit) {
		if (!buildModel(131072, toolkit)) {
			return false;
		}
		AbstractModelRenderer model = models[0];
		ModelTransform transform = toolkit.getProjectionTransform();
		transform.setRotationY(this.rotation.get(25160));
		transform.translate(this.worldX, this.worldHeight, this.worldY);
		return model.tryBindSpecial(x, y, transform, true, 0);
	}
}

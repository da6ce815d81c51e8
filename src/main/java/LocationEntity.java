/**
 * A placed scene object that hands model loading, preparation and state queries to a
 * LocationRenderer built in its constructor, while the superclass holds its tile span, plane and
 * world position. prepareModel fetches the model, translates it to the entity's world coordinates,
 * binds it into a pooled batch and keeps a Renderable that getCachedRender later returns;
 * drawModel and hitTestModel follow the same fetch-then-translate path. The static methods do
 * separate client work: playing or queueing frame sound effects, moving a tile column down one
 * plane, scanning a byte grid for zero cells and dispatching an object's menu option. Most methods
 * also increment their own static call counter.
 */
final class LocationEntity extends SpanningEntity implements SceneLocation {

	/**
	 * Passed to the pool in prepareModel; set in the constructor only when the definition's
	 * interactType is non-zero and the object is not cached, and cleared by prepareModel for any
	 * token other than -8964.
	 */
	private boolean useCache;
	/**
	 * Set by prepareModel when the model reports F() or an attachment exists, also forced true by
	 * getCachedRender for low flags, and read back by wasRendered.
	 */
	private boolean wasRendered = false;
	/**
	 * Null until the first prepareModel that finds a model; later calls refresh this same instance
	 * instead of creating a new one.
	 */
	private Renderable cachedRenderable;
	LocationRenderer locRenderer;
	
	
	/**
	 * Call counters, each incremented by the method of the matching name and otherwise unused
	 * here.
	 */
	static int tickCount;
	static int updateCount;
	static int startCount;
	static int drawModeCount;
	static int readyCount;
	static int indicatorCount;
	static int applyCount;
	static int inventoryCount;
	static int renderCount;
	static int renderableCount;
	static int scaleCount;
	static int modifyCount;
	static int setCacheCount;
	static int inspectCount;
	static int clickCount;
	static int messageCount;
	static int onUpdateCount;
	static int depthCount;
	static int gapCheckCount;
	static int flushCount;
	static int heightCount;
	static int releaseCount;
	/**
	 * Set to fixed values by getHeight and spawnEffect when they receive an unexpected mode
	 * argument.
	 */
	static int packetClock;
	static boolean sceneryFlag = false;
	static TextLabel typeEffectLabel = new TextLabel("", 12);
	/**
	 * Dropped to null by getMinX, getMinY (for non-default modes) and clearCachedState.
	 */
	static CacheTable transparencyCache;
	

	LocationEntity(RenderContext renderContext, ObjectDefinition2 def, int tileX, int tileY, int tileZ, int width, int height, boolean cached, int depth, int offsetX, int offsetY, int offsetZ, int level, int flags, int variant) {
		// ~def.pathFlag == -2 holds only when pathFlag is 1; the layer comes from
		// SceneLayers.resolve on the flags and level.
		super(tileX, tileY, tileZ, width, height, depth, offsetX, offsetY, offsetZ, ~def.pathFlag == -2, SceneLayers.resolve(flags, 57, level));
		
		try {
			// Uses the plane field the superclass constructor has just set, so this must follow
			// the super call.
			this.locRenderer = new LocationRenderer(renderContext, def, level, flags, plane, tileY, this, cached, variant);
			this.useCache = def.interactType != 0 && !cached;
			return;
		} catch (RuntimeException runtimeexception) {
			// Any failure is rethrown wrapped with the argument values, objects shown only as
			// {...} or null.
			throw ErrorReporter.wrap(runtimeexception, "mj.<init>(" + (renderContext != null ? "{...}" : "null") + ',' + (def != null ? "{...}" : "null") + ',' + tileX + ',' + tileY + ',' + tileZ + ',' + width + ',' + height + ',' + cached + ',' + depth + ',' + offsetX + ',' + offsetY + ',' + offsetZ + ',' + level + ',' + flags + ',' + variant + ')');
		}
	}

	@Override
	final void markAnimated(int mode) {
		
		if (mode != 0) {
			this.useCache = true;
		}
		updateCount++;
		throw new IllegalStateException();
	}

	@Override
	final boolean isSolid(byte flag) {
		tickCount++;
		// Any flag above -67 runs flushState(54), which in turn runs handleComponentOption because
		// 54 is not below -94.
		if (flag > -67) {
			flushState(54);
		}
		return false;
	}

	@Override
	final void drawModel(boolean skip, RenderContext renderContext) {
		scaleCount++;
		AbstractModelRenderer renderer = this.locRenderer.getModel(true, renderContext, 262144, true, (byte) -116);

		// With skip true or no model available nothing is prepared; unlike prepareModel no batch
		// is acquired.
		if (!skip && renderer != null) {
			ModelTransform transform = renderContext.createTransform();
			// The translation order is x, height, y, matching every other method here.
			transform.setTranslation(this.worldX, this.worldHeight, this.worldY);
			this.locRenderer.prepare(renderContext, this.maxTileX, this.minTileY, this.maxTileY, false, renderer, transform, this.minTileX, false);
		}
	}

	@Override
	final PooledBatch prepareModel(RenderContext renderContext, int token) {
		
		renderCount++;
		AbstractModelRenderer renderer = this.locRenderer.getModel(true, renderContext, 2048, false, (byte) -121);
		// This runs before the pool call, so a non-default token requests the batch with caching
		// off.
		if (token != -8964) {
			this.useCache = false;
		}

		// Returning before the pool call means no batch is taken when the model is missing.
		if (renderer == null) {
			return null;
		}

		ModelTransform transform = renderContext.createTransform();
		transform.setTranslation(this.worldX, this.worldHeight, this.worldY);
		// The token is XORed before use: for the default token -8964 (0xFFFFDCFC) the first
		// argument becomes 0x12, that is 18.
		PooledBatch result = SpriteFontFactory.acquireFromPool(token ^ 0xffffdcee, 1, this.useCache);

		locRenderer.prepare(renderContext, this.maxTileX, this.minTileY, this.maxTileY, true, renderer, transform, this.minTileX, false);
		// The layered setting decides whether the model is bound into entry 0 per current layer or
		// as a single sprite.
		if (!RenderSettings.layered) {
			renderer.bindModelSprite(transform, result.entries[0], 0);
		} else {
			renderer.bindBuffer(transform, result.entries[0], SceneLayers.currentLayer, 0);
		}

		// An attachment's stats are pushed into the render context, again per layer when layering
		// is on.
		if (this.locRenderer.attachment != null) {
			SceneHelper helper = this.locRenderer.attachment.getStats();

			if (!RenderSettings.layered) {
				renderContext.applySceneHelper(helper);
			} else {
				renderContext.applySceneHelperAt(helper, SceneLayers.currentLayer);
			}
		}

		this.wasRendered = renderer.F() || this.locRenderer.attachment != null;
		// The first successful call creates the Renderable from position and model; later calls
		// update the existing one.
		if (this.cachedRenderable != null) {
			PainterBase.renderLocation(this.worldHeight, this.cachedRenderable, this.worldX, renderer, (byte) -123, this.worldY);
		} else {
			this.cachedRenderable = RenderableFactory.create(this.worldX, renderer, this.worldY, 102, this.worldHeight);
		}

		return result;
	}

	@Override
	final void applyTransform(boolean flag, int code, SceneEntity other, RenderContext renderContext, int offsetX, int offsetY, int offsetZ) {
		try {
			if (code != 12473) {
				handleComponentOption(95, -70, -52, null, -72);
			}
			applyCount++;
			throw new IllegalStateException();
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "mj.MA(" + flag + ',' + code + ',' + (other != null ? "{...}" : "null") + ',' + (renderContext != null ? "{...}" : "null") + ',' + offsetX + ',' + offsetY + ',' + offsetZ + ')');
		}
	}

	@Override
	final boolean isInteractable(byte flag) {
		inventoryCount++;
		int noise = 6 % ((61 - flag)/45);
		return false;
	}

	@Override
	final Renderable getCachedRender(RenderContext renderContext, byte flag) {
		// Reading the cached renderable with a flag of 114 or less also marks the entity as
		// rendered; the result is null before any prepareModel succeeded.
		if (flag <= 114) {
			this.wasRendered = true;
		}
		renderableCount++;
		return this.cachedRenderable;
	}

	@Override
	final boolean hitTestModel(int x, int y, byte flag, RenderContext renderContext) {
		setCacheCount++;
		// Any flag other than -4 reports a hit without touching the model.
		if (flag != -4) {
			return true;
		}

		AbstractModelRenderer renderer = this.locRenderer.getModel(false, renderContext, 131072, false, (byte) -118);
		if (renderer == null) {
			return false;
		}

		ModelTransform transform = renderContext.createTransform();
		transform.setTranslation(this.worldX, this.worldHeight, this.worldY);

		// The same layered switch as prepareModel picks between the two hit tests.
		if (!RenderSettings.layered) {
			return renderer.tryBindSpecial(x, y, transform, false, 0);
		} else {
			return renderer.tryAttach(x, y, transform, false, 0, SceneLayers.currentLayer);
		}
	}

	@Override
	final int getMinX(int mode) {
		// A non-zero mode discards the shared transparencyCache before delegating.
		if (mode != 0) {
			transparencyCache = null;
		}
		indicatorCount++;
		return this.locRenderer.getMinX((byte) -128);
	}

	@Override
	final int getMinY(byte mode) {
		// Any mode other than 30 discards the shared transparencyCache before delegating.
		if (mode != 30) {
			transparencyCache = null;
		}
		modifyCount++;
		return this.locRenderer.getMinY((byte) 103);
	}

	@Override
	final boolean wasRendered(byte flag) {
		int noise = 77 % ((flag - -1)/36);
		inspectCount++;
		return this.wasRendered;
	}

	@Override
	public final void onUpdate(byte mode) {
		if (mode < -123) {
			onUpdateCount++;
		}
	}

	@Override
	public final void updateRenderer(int mode, RenderContext renderContext) {
		readyCount++;
		// The renderer gets mode plus 273035, so the default -10891 arrives as 262144.
		this.locRenderer.update(mode + 273035, renderContext);
		// Modes other than the default also query readiness, whose result is discarded.
		if (mode != -10891) {
			isReady((byte) -6);
		}
	}

	@Override
	public final boolean isReady(byte flag) {
		startCount++;
		int noise = 48 % (-flag / 32);
		return this.locRenderer.isReady((byte) -38);
	}

	@Override
	public final void releaseResources(RenderContext renderContext, byte flag) {
		releaseCount++;
		// Renderer resources are released first; flags of 16 or less then also run isInteractable.
		this.locRenderer.release(18119, renderContext);
		if (flag <= 16) {
			isInteractable((byte) -69);
		}
	}

	@Override
	public final int getWidth(int mode) {
		drawModeCount++;
		int noise = 44 / ((36 - mode)/42);
		// Returns the renderer's rotation field rather than a size.
		return this.locRenderer.rotation;
	}

	@Override
	public final int getHeight(int mode) {
		if (mode != 24123) {
			packetClock = 45;
		}
		heightCount++;
		// Returns the renderer's modelId, not a height.
		return this.locRenderer.modelId;
	}

	@Override
	public final int getDepth(int mode) {
		if (mode < 65) {
			// Modes below 65 call getMinX(-6), which clears transparencyCache as a side effect;
			// the result is the renderer's type.
			getMinX(-6);
		}
		depthCount++;
		return this.locRenderer.type;
	}

	/**
	 * Both statics end up null whatever mode is given, since the last assignment is unconditional.
	 */
	public static void clearCachedState(int mode) {
		typeEffectLabel = null;
		if (mode != 5) {
			transparencyCache = null;
		}
		transparencyCache = null;
	}

	static final void spawnEffect(int i, ModelOpcodeDecoder effect, SceneEntity level, int j) {
		
		try {
			messageCount++;

			// Nothing happens once 50 effects are counted or when the effect has no sound entry at
			// index i.
			if (SoundState.effectCount < 50 && effect != null && effect.frameSounds != null && i < effect.frameSounds.length && effect.frameSounds[i] != null) {

				// Shift distances are taken modulo 32: k >> 8, masked bits >> 5.
				int k = effect.frameSounds[i][0];
				int soundID = k >> 1020627560;
				int m = (k & 0xf5) >> -33873787;
				int n = k & 0x1f;

				if (effect.frameSounds[i].length > 1) {
					// The index is uniform in [0, length); index 0 keeps the id already derived
					// from the first entry.
					int v = (int) (Math.random() * effect.frameSounds[i].length);
					if (v > 0) {
						soundID = effect.frameSounds[i][v];
					}
				}

				int f = 256;

				if (effect.minRates != null && effect.maxRates != null) {
					// With both rate tables present the rate is drawn from [min, max), otherwise
					// it stays 256.
					f = effect.minRates[i] + (int) (Math.random() * (effect.maxRates[i] - effect.minRates[i]));
				}

				int g = 255;

				if (effect.volumes != null) {
					g = effect.volumes[i];
				}
				if (j != -4855) {
					packetClock = -47;
				}
				// ~n == -1 means n is 0: such sounds play immediately, and only when the source is
				// the local player.
				if (~n == -1) {
					if (level == LocalPlayerHolder.localPlayer) {
						if (effect.altChannel) {
							VoicePlayer.play(0, g, (byte) -121, soundID, f, false, m);
						} else {
							SoundPlayer.play(g, soundID, f, m, (byte) 42, 0);
						}
					}
				} else if (SettingsHolder.settings.slot30Setting.getValue((byte) -120) != 0) {
					// Both shifts reduce to 9 modulo 32, so a worldX of 1280 gives (1280 - 256) >>
					// 9 = 2.
					int x = level.worldX - 256 >> -1861063575;
					int y = -256 + level.worldY >> -654873719;
					int delay;

					if (LocalPlayerHolder.localPlayer != level) {
						// Packs plane, x and y (shifts 24, 16 and 8) together with the low bits of the entry.
						delay = n + ((level.plane << 1446736856) - (-(x << -1078742928) + -(y << -1521479480)));
					} else {
						// Sounds from the local player carry a zero delay instead of a packed
						// position.
						delay = 0;
					}

					// The alternate channel is tagged 2, the normal one 1; the post-increment is
					// what the 50 check above limits.
					SoundEffectQueue.effects[SoundState.effectCount++] = new EffectEntry(effect.altChannel ? (byte) 2 : (byte) 1, soundID, m, 0, g, delay, f, level);
				}
			}
			return;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "mj.R(" + i + ',' + (effect != null ? "{...}" : "null") + ',' + (level != null ? "{...}" : "null") + ',' + j + ')');
		}
	}

	static final void flushState(int mode) {
		
		flushCount++;
		// The pending queue is trimmed before any option handling.
		PendingState.queue.removeSoft((byte) 47);

		// Modes of -94 and above also dispatch a fixed option through handleComponentOption.
		if (mode >= -94) {
			handleComponentOption(-49, 63, -90, null, 118);
		}
	}

	// Walks the grid cell by cell and reports whether a sampled cell or a row end is zero.
	static final boolean hasGapInRegion(int rowStride, int startX, int index, byte[] flags, int height, int lodLimit, int cellSize) {
		
		gapCheckCount++;

		// Padding is the distance from startX to the next multiple of cellSize: startX 10 with
		// cellSize 4 gives offset 2 and padding 2.
		int offset = startX % cellSize;
		int padding;
		if (offset == 0) {
			padding = 0;
		} else {
			padding = cellSize - offset;
		}

		// Rows are counted as a negative ceiling so the loop runs up to zero: height 9 with
		// cellSize 4 gives -3, three rows.
		int startCell = -((height + cellSize - 1) / cellSize);
		if (lodLimit <= 110) {
			shiftTileLevels(92, -124);
		}

		// Columns use the same ceiling on startX, so startX 10 with cellSize 4 samples three cells
		// per row.
		int endCell = -((startX + cellSize - 1) / cellSize);

		for (int row = startCell; row < 0; row++) {
			for (int col = endCell; col < 0; col++) {

				// ~flags[index] == -1 is true exactly when the byte is 0.
				if (~flags[index] == -1) {
					return true;
				}

				index += cellSize;
			}

			// Stepping back by the padding lands on the row's end, whose last byte is also
			// checked.
			int rowEnd = index - padding;
			if (flags[rowEnd - 1] == 0) {
				return true;
			}

			// The next row starts rowStride bytes after the row end.
			index = rowEnd + rowStride;
		}

		return false;
	}

	// Moves every plane of the tile column at (x, y) one plane down and links the old ground tile below.
	static final void shiftTileLevels(int x, int y) {
		// The ground tile is kept before plane 0 is overwritten so it can become the parent below.
		SceneLabelRenderer tileLabel = ActiveLayers.currentLayers[0][x][y];

		for (int plane = 0; plane < 3; plane++) {
			SceneLabelRenderer shifted = ActiveLayers.currentLayers[plane][x][y] = ActiveLayers.currentLayers[plane + 1][x][y];

			if (shifted != null) {
				for (ChainNode node = shifted.chainHead; node != null; node = node.next) {
					SpanningEntity entry = node.entity;
					// Only entities anchored at this tile are decremented, so an object spanning
					// several tiles is lowered once, from its origin.
					if (entry.minTileX == x && entry.minTileY == y) {
						entry.plane--;
					}
				}

				if (shifted.groundObject != null) {
					shifted.groundObject.plane--;
				}
				if (shifted.primaryIcon != null) {
					shifted.primaryIcon.plane--;
				}
				if (shifted.secondaryIcon != null) {
					shifted.secondaryIcon.plane--;
				}
				if (shifted.maskA != null) {
					shifted.maskA.plane--;
				}
				if (shifted.maskB != null) {
					shifted.maskB.plane--;
				}
			}
		}

		// An empty ground slot gets a fresh renderer marked as coming from plane 1 so the parent
		// link has a holder.
		if (ActiveLayers.currentLayers[0][x][y] == null) {
			ActiveLayers.currentLayers[0][x][y] = new SceneLabelRenderer(0);
			ActiveLayers.currentLayers[0][x][y].originalPlane = 1;
		}

		ActiveLayers.currentLayers[0][x][y].parent = tileLabel;
		// The top plane is emptied because its content moved down to plane 2.
		ActiveLayers.currentLayers[3][x][y] = null;
	}

	// Runs the component's option script and, when the option is enabled, queues the entry for options 1 to 10.
	static final void handleComponentOption(int slot, int option, int check, String text, int componentId) {
		
		clickCount++;
		LocType locType = MenuLookup.findLoc(componentId, slot, -78);

		if (locType != null) {
			// The script runs only for types with option arguments, before and regardless of the
			// option checks.
			if (locType.optionArgs != null) {
				ScriptEvent sub = new ScriptEvent();
				sub.locType = locType;
				sub.text = text;
				sub.option = option;
				sub.args = locType.optionArgs;
				ActionDispatcher.runScript(sub);
			}

			// Entries are sent only while pendingCount is exactly 10 and the type's settings
			// enable the option, checked with a zero-based index.
			if (~ClientState.pendingCount == -11 && client.getLocSettings(locType).isOptionEnabled(option - 1, -109)) {
				// ~option == -2 selects option 1; the later branches use the same form for 2, 3, 4
				// and 9 and plain equality for the rest, each with its own counter, entry type and
				// finish code.
				if (~option == -2) {
					OptionOneStats.tickCount++;
					OutgoingEntry soundEntry = NodeQueue.createSoundEntry(OptionOneEntry.type, true, SessionState.current);
					// Every branch stamps the entry with the type's hash, the slot and the
					// component id in the same way.
					EntryWriter.configurePosition(0, locType.hash, soundEntry, slot, componentId);
					RenderState2.finishPendingTask(soundEntry, -50);
				}

				if (~option == -3) {
					RenderContextImpl.optionTwoCount++;
					OutgoingEntry soundEntry = NodeQueue.createSoundEntry(OptionTwoEntry.type, true, SessionState.current);
					EntryWriter.configurePosition(0, locType.hash, soundEntry, slot, componentId);
					RenderState2.finishPendingTask(soundEntry, -84);
				}

				int noise = 1 / ((check - 61) / 57);
				if (~option == -4) {
					ToggleSetting.setValueCallCount++;
					OutgoingEntry soundEntry = NodeQueue.createSoundEntry(OptionThreeEntry.type, true, SessionState.current);
					EntryWriter.configurePosition(0, locType.hash, soundEntry, slot, componentId);
					RenderState2.finishPendingTask(soundEntry, -12);
				}

				if (~option == -5) {
					GroundDecoration.unusedCounter++;
					OutgoingEntry soundEntry = NodeQueue.createSoundEntry(OptionFourEntry.type, true, SessionState.current);
					EntryWriter.configurePosition(0, locType.hash, soundEntry, slot, componentId);
					RenderState2.finishPendingTask(soundEntry, -22);
				}

				if (option == 5) {
					OptionFiveStats.sendCount++;
					OutgoingEntry soundEntry = NodeQueue.createSoundEntry(OptionFiveEntry.type, true, SessionState.current);
					EntryWriter.configurePosition(0, locType.hash, soundEntry, slot, componentId);
					RenderState2.finishPendingTask(soundEntry, -40);
				}

				if (option == 6) {
					OptionSixStats.sendCount++;
					OutgoingEntry soundEntry = NodeQueue.createSoundEntry(OptionSixEntry.type, true, SessionState.current);
					EntryWriter.configurePosition(0, locType.hash, soundEntry, slot, componentId);
					RenderState2.finishPendingTask(soundEntry, -71);
				}

				if (option == 7) {
					OptionSevenStats.tickCount++;
					OutgoingEntry soundEntry = NodeQueue.createSoundEntry(OptionSevenEntry.type, true, SessionState.current);
					EntryWriter.configurePosition(0, locType.hash, soundEntry, slot, componentId);
					RenderState2.finishPendingTask(soundEntry, -56);
				}

				if (option == 8) {
					ShapeFactory.optionEightCount++;
					OutgoingEntry soundEntry = NodeQueue.createSoundEntry(OptionEightEntry.type, true, SessionState.current);
					EntryWriter.configurePosition(0, locType.hash, soundEntry, slot, componentId);
					RenderState2.finishPendingTask(soundEntry, -44);
				}

				if (~option == -10) {
					OptionNineStats.spareCounter++;
					OutgoingEntry soundEntry = NodeQueue.createSoundEntry(EntryDefaults.optionNineType, true, SessionState.current);
					EntryWriter.configurePosition(0, locType.hash, soundEntry, slot, componentId);
					RenderState2.finishPendingTask(soundEntry, -27);
				}

				if (option == 10) {
					OptionTenStats.sendCount++;
					OutgoingEntry soundEntry = NodeQueue.createSoundEntry(OptionTenEntry.type, true, SessionState.current);
					EntryWriter.configurePosition(0, locType.hash, soundEntry, slot, componentId);
					RenderState2.finishPendingTask(soundEntry, -60);
				}
			}
		}
	}
}

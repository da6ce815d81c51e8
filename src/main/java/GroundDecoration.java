/**
 * A scene entity for a ground-level object that resolves its definition through a 16-bit source id
 * and loads a model with loadModel. It keeps the model in renderer and a one-shot render state in
 * pendingPacket. The constructor sets useSharedPool, the isAnimated flag and the usage bits, then
 * loads once. Drawing, hit testing and shadow building read renderer, and getModel falls back to a
 * fresh, unstored load when the context rejects the cached one. Whichever of unloadRenderable or
 * releaseRenderable runs first takes the stored render state, after which only isAnimated
 * instances load another. Each overridden method bumps its own static call counter.
 */
final class GroundDecoration extends PointEntity
   implements GroundLocation {
   private boolean isStatic;
   private boolean isAnimated;
   private boolean hasExtraFlag;
   private boolean useSharedPool;
   private byte renderMode;
   /**
    * Model used for drawing and hit tests; the constructor sets it from its load and replaces it
    * with a copy when hasExtraFlag is set.
    */
   AbstractModelRenderer renderer;
   /**
    * Built once by buildShadow and then returned unchanged, even if renderer changes later.
    */
   private Renderable cachedRenderable;
   /**
    * Render state from the constructor's load, taken and cleared by the first of unloadRenderable
    * or releaseRenderable.
    */
   private RenderState2 pendingPacket;
   /**
    * Stored narrowed to a short and read back masked with 65535, so a cacheSeed of 40000 is held
    * as -25536 and read as 40000.
    */
   private short sourceId;
   static DefinitionCache definitionCache;
   static int pendingCount = 0;
   /** Counts the fourth-option sound entries LocationEntity queues. */
   static int unusedCounter;
   static short defaultSize = 320;
   // Call counters, one per method
   static int isAnimationEnabledCalls;
   static int isBlockedCalls;
   static int resetStateCalls;
   static int loadModelCalls;
   static int buildShadowCalls;
   static int getSceneHeightCalls;
   static int isAnimatingCalls;
   static int getSourceIdCalls;
   static int getColorModeCalls;
   static int hitTestCalls;
   static int buildModelCalls;
   static int getObjectTypeCalls;
   static int releaseCalls;
   static int applyTransformCalls;
   static int releaseRenderableCalls;
   static int unloadRenderableCalls;
   static int clearCachedModelCalls;
   static int isHiddenCalls;
   static int getModelCalls;
   static int getRenderModeCalls;

   public static void clearCache(int i) {
      definitionCache = null;
      int guard = -37 / ((i - 42) / 59);
   }

   GroundDecoration(RenderContext context, ObjectDefinition2 def,
                          int tileX, int tileY,
                          int worldX, int height, int worldY, boolean isStatic,
                          int renderMode, boolean hasExtraFlag) {
      super(worldX, height, worldY, tileX, tileY, def.pathFlag);
      try {
         // Only non-static objects whose definition has a nonzero interactType draw from the
         // shared pool in buildModel.
         this.useSharedPool = def.interactType != 0 && !isStatic;
         this.worldX = worldX;
         this.isStatic = isStatic;
         this.hasExtraFlag = hasExtraFlag;
         this.worldY = worldY;
         this.renderMode = (byte)renderMode;
         this.sourceId = (short)def.cacheSeed;
         // Needs shadow support in the context, a shadow-casting definition, a non-static object
         // and a nonzero slot 4 setting; the release methods use this flag to decide whether to
         // load a new render state.
         this.isAnimated = context.supportsShadows() && def.castsShadow && !this.isStatic && SettingsHolder.settings.slot4Setting.getValue((byte)-125) != 0;
         // Base usage bits; with the extra flag, 2048 | 65536 gives 67584, and resetState later
         // masks the 65536 bit back out of the renderer.
         int flags = 2048;
         if (this.hasExtraFlag) {
            flags |= 65536;
         }

         // Passes isAnimated as loadPending, so only those objects request a render state here.
         LoadResult loadResult = this.loadModel(this.isAnimated, (byte)-78, context, flags);
         if (loadResult != null) {
            this.renderer = loadResult.model;
            this.pendingPacket = loadResult.renderState;
            if (this.hasExtraFlag) {
               this.renderer = this.renderer.createCopy((byte)0, flags, false);
            }
         }

      } catch (RuntimeException e) {
         // Wraps any runtime failure with the constructor arguments, showing object arguments only
         // as null or {...}.
         throw ErrorReporter.wrap(e, "via.<init>(" + (context != null ? "{...}" : "null") + ',' + (def != null ? "{...}" : "null") + ',' + tileX + ',' + tileY + ',' + worldX + ',' + height + ',' + worldY + ',' + isStatic + ',' + renderMode + ',' + hasExtraFlag + ')');
      }
   }

   /**
    * Returns the cached renderer when the context reports 0 for its bits against the requested
    * usage. Otherwise it loads a model for that usage without a render state and returns it
    * without storing it, or returns null when nothing loads.
    */
   private final AbstractModelRenderer getModel(int usage, RenderContext context, byte b) {
      ++getModelCalls;
      if (this.renderer != null && context.getPixel(this.renderer.ua(), usage) == 0) {
         return this.renderer;
      } else {
         if (b <= 58) {
            this.renderMode = 20;
         }

         LoadResult loadedModel = this.loadModel(false, (byte)-88, context, usage);
         if (loadedModel != null) {
            return loadedModel.model;
         }

         return null;
      }
   }

   /**
    * Returns null for any flag above -76; every caller here passes -78 or lower. It looks up the
    * definition by unsigned source id and picks two sprites by plane before asking the definition
    * for the model.
    */
   private final LoadResult loadModel(boolean loadPending, byte flag, RenderContext context, int usage) {
      ++loadModelCalls;
      if (flag > -76) {
         return null;
      }
      ObjectDefinition2 def = AppState.objectDefinitions.getDefinition(65535 & this.sourceId, false);
      Sprite floorTexture;
      Sprite bridgePosition;
      // Static objects use the default layer for their plane and registry sprite 0. Others use the
      // registry sprite for their plane and the one above it, so plane 1 takes sprites 1 and 2,
      // and plane 3 or higher gets a null second sprite.
      if (this.isStatic) {
         floorTexture = DefaultLayers.sprites[this.renderPlane];
         bridgePosition = SpriteRegistry.sprites[0];
      } else {
         floorTexture = SpriteRegistry.sprites[this.renderPlane];
         if (this.renderPlane >= 3) {
            bridgePosition = null;
         } else {
            bridgePosition = SpriteRegistry.sprites[1 + this.renderPlane];
         }
      }

      return def.getModel(593, loadPending, this.worldX, 22, context, usage, bridgePosition, this.worldHeight, this.renderMode, floorTexture, this.worldY);
   }

   @Override
   final void resetState(int unused) {
      this.hasExtraFlag = false;
      if (unused != 0) {
         this.useSharedPool = false;
      }

      ++resetStateCalls;
      if (this.renderer != null) {
         // -65537 clears bit 65536, removing the extra usage bit the constructor may have added.
         this.renderer.s(-65537 & this.renderer.ua());
      }

   }

   @Override
   final boolean isBlocked(byte b) {
      if (b >= -67) {
         this.isAnimationEnabled((byte)-31);
      }

      ++isBlockedCalls;
      return this.hasExtraFlag;
   }

   @Override
   final void clearCachedModel(boolean b, RenderContext context) {
      if (b) {
         clearCache(-115);
      }

      ++clearCachedModelCalls;
   }

   @Override
   final PooledBatch buildModel(RenderContext context, int dx) {
      ++buildModelCalls;
      // A batch is built only when a renderer exists and dx is exactly -8964; in that case dx ^
      // 0xffffdcc5 evaluates to 57 for the pool call.
      if (this.renderer == null) {
         return null;
      } else if (dx != -8964) {
         return null;
      } else {
         ModelTransform transform = context.getProjectionTransform();
         // The shared projection transform is moved to this object's world position on every call
         // before binding.
         transform.setTranslation(this.worldX, this.worldHeight, this.worldY);
         // Acquires a one-entry batch, and the model binds into entry 0 through the layered or the
         // sprite path, chosen by RenderSettings.layered.
         PooledBatch part = SpriteFontFactory.acquireFromPool(dx ^ 0xffffdcc5, 1, this.useSharedPool);
         if (RenderSettings.layered) {
            this.renderer.bindBuffer(transform, part.entries[0], SceneLayers.currentLayer, 0);
         } else {
            this.renderer.bindModelSprite(transform, part.entries[0], 0);
         }

         return part;
      }

   }

   @Override
   final void applyTransform(boolean b, int dx, SceneEntity source, RenderContext context, int dy, int dz, int sourceKey) {
      try {
         // Copies model data only from another GroundDecoration and only when both have renderers;
         // other sources are ignored.
         if (source instanceof GroundDecoration) {
            GroundDecoration other = (GroundDecoration)source;
            if (this.renderer != null && other.renderer != null) {
               this.renderer.copyFrom(other.renderer, dy, sourceKey, dz, b);
            }
         }

         if (dx != 12473) {
            this.buildModel((RenderContext)null, 34);
         }

         ++applyTransformCalls;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "via.MA(" + b + ',' + dx + ',' + (source != null ? "{...}" : "null") + ',' + (context != null ? "{...}" : "null") + ',' + dy + ',' + dz + ',' + sourceKey + ')');
      }
   }

   @Override
   final boolean isHidden(byte b) {
      int guard = -24 % ((b - 61) / 45);
      ++isHiddenCalls;
      if (this.renderer == null) {
         // An object with no renderer counts as hidden; otherwise the result is the negation of
         // the renderer's r().
         return true;
      } else {
         return this.renderer.r() ? false : true;
      }
   }

   @Override
   final Renderable buildShadow(RenderContext context, byte b) {
      // Created lazily from a model fetched with usage 0 and reused on every later call.
      if (this.cachedRenderable == null) {
         this.cachedRenderable = RenderableFactory.create(this.worldX, this.getModel(0, context, (byte)111), this.worldY, 113, this.worldHeight);
      }

      ++buildShadowCalls;
      // Values below 114 also drop the static definition cache.
      if (b < 114) {
         this.clearCachedModel(true, (RenderContext)null);
      }

      return this.cachedRenderable;
   }

   @Override
   final boolean hitTest(int screenX, int screenY, byte b, RenderContext context) {
      ++hitTestCalls;
      // Uses usage 131072, so a cached renderer that fails the context check is replaced by a
      // fresh, unstored model for this test.
      AbstractModelRenderer renderer = this.getModel(131072, context, (byte)72);
      if (b != -4) {
         this.renderMode = (byte) - 22;
      }

      if (renderer != null) {
         ModelTransform transform = context.getProjectionTransform();
         transform.setTranslation(this.worldX, this.worldHeight, this.worldY);
         return RenderSettings.layered ? renderer.tryAttach(screenX, screenY, transform, false, 0, SceneLayers.currentLayer) : renderer.tryBindSpecial(screenX, screenY, transform, false, 0);
      } else {
         return false;
      }
   }

   @Override
   final int getColorMode(int unused) {
      ++getColorModeCalls;
      if (unused != 0) {
         this.isStatic = false;
      }

      return this.renderer != null ? this.renderer.fa() : 0;
   }

   @Override
   final int getSceneHeight(byte b) {
      ++getSceneHeightCalls;
      if (b != 30) {
         return -42;
      } else {
         // Only b equal to 30 reads the renderer's height, giving 0 without a renderer; any other
         // value returns -42.
         return this.renderer == null ? 0 : this.renderer.ma();
      }
   }

   @Override
   final boolean isAnimating(byte b) {
      int guard = -105 % ((-1 - b) / 36);
      ++isAnimatingCalls;
      return this.renderer != null ? this.renderer.F() : false;
   }

   @Override
   public final int getRenderMode(int b) {
      int guard = 85 / ((b - 36) / 42);
      ++getRenderModeCalls;
      return this.renderMode;
   }

   @Override
   public final void unloadRenderable(int callerToken, RenderContext context) {
      ++unloadRenderableCalls;
      if (callerToken != -10891) {
         this.isStatic = false;
      }

      RenderState2 renderState;
      // Takes the stored state once. When none is left and isAnimated is set, it loads a new one
      // with usage 262144; a non-animated object applies nothing after the first use.
      if (this.pendingPacket == null && this.isAnimated) {
         LoadResult loadResult = this.loadModel(true, (byte)-128, context, 262144);
         renderState = loadResult == null ? null : loadResult.renderState;
      } else {
         renderState = this.pendingPacket;
         this.pendingPacket = null;
      }

      if (renderState != null) {
         AmountUnits.applyRenderState(renderState, this.renderPlane, this.worldX, this.worldY, null);
      }
   }

   @Override
   public final boolean isAnimationEnabled(byte b) {
      int guard = -102 / (b / 32);
      ++isAnimationEnabledCalls;
      return this.isAnimated;
   }

   @Override
   public final void release(byte b) {
      if (this.renderer != null) {
         // Frees the renderer's buffer but keeps the reference, so later calls still see a
         // renderer.
         this.renderer.releaseBuffer();
      }

      if (b > -123) {
         this.buildModel((RenderContext)null, -28);
      }

      ++releaseCalls;
   }

   @Override
   public final int getSourceId(int unused) {
      ++getSourceIdCalls;
      if (unused != 24123) {
         this.getSourceId(-4);
      }

      // Masks the stored short back to the range 0 to 65535.
      return '\uffff' & this.sourceId;
   }

   @Override
   public final int getObjectType(int unused) {
      ++getObjectTypeCalls;
      // Returns 62 for arguments up to 65 and 22 above that.
      if (unused <= 65) {
         return 62;
      } else {
         return 22;
      }
   }

   @Override
   public final void releaseRenderable(RenderContext context, byte b) {
      if (b < 16) {
         this.hitTest(-60, 40, (byte)-95, (RenderContext)null);
      }

      ++releaseRenderableCalls;
      RenderState2 renderState;
      // Same single-use choice as unloadRenderable, but the state goes to
      // ScriptStreamLoader.renderLayers; a stored state taken by one method is gone for the other.
      if (this.pendingPacket == null && this.isAnimated) {
         LoadResult loadResult = this.loadModel(true, (byte)-101, context, 262144);
         renderState = loadResult == null ? null : loadResult.renderState;
      } else {
         renderState = this.pendingPacket;
         this.pendingPacket = null;
      }

      if (renderState != null) {
         ScriptStreamLoader.renderLayers(renderState, this.renderPlane, this.worldX, this.worldY, null);
      }

   }
}

/**
 * Holds a plane count, tile position and tile size, together with static scene and event helpers.
 * initScene fills many shared static tables in other classes from its arguments, chooses which
 * grids to allocate from demoMode and state, and starts render worker threads when more than one
 * worker is asked for and the context supports it. withTileX copies bounds with a new x,
 * enqueueEvent builds and submits a request node, and refreshToolbar logs a call and may enqueue
 * an event. Static counters record how often each helper runs.
 */
final class RegionBounds {
   int planeCount;
   int tileY;
   int tileX;
   int tileSize;
   static int charCheckCount;
   static int eventCount;
   static int refreshCount;
   /**
    * Starts at -1 and is set to -117 only by isSpaceChar when its guard is -84 or more.
    */
   static int lastSelected = -1;
   static int copyCount;
   /**
    * Sets the shared context, worker count, tile sizing and grid dimensions, then reallocates the
    * scene grids, so arrays sized by width, height and levels are created afresh and their earlier
    * contents are dropped.
    */
   static final void initScene(RenderContext context, int max, int shift, int width, int height, int levels, int unit, boolean demoMode, boolean state) {
      SceneState.activeContext = context;
      ViewportState.countB = max;
      // Multi-level rendering is on only when more than one worker is requested and the context
      // reports support, and this flag decides below whether worker threads are started.
      MultiLevelFlag.multiLevel = ViewportState.countB > 1 && SceneState.activeContext.isSupported();
      EventTypeTable.tileShift = shift;
      // Tile size is a power of two taken from shift; for example, shift 7 gives 128 and a half
      // tile of 64.
      OffsetConfig.tileSize = 1 << EventTypeTable.tileShift;
      FontCacheBank.halfTile = OffsetConfig.tileSize >> 1;
      Math.sqrt((double)(FontCacheBank.halfTile * FontCacheBank.halfTile) + (double)(FontCacheBank.halfTile * FontCacheBank.halfTile));
      HealthBarDef.sizeX = width;
      MapBounds.sizeY = height;
      ZoneState.sizeZ = levels;
      EntityDefSub1.viewRadius = unit;
      InstrumentDefinition.timeSource = ReflectiveHolder.createPlatformHelper(-113);
      SceneSetup.init(0);
      ResourceCache2.labels = new SceneLabelRenderer[HealthBarDef.sizeX][MapBounds.sizeY][ZoneState.sizeZ];
      ModelBuilder.minimapSprites = new Sprite[width];
      // demoMode allocates the single-level height, flag and overlay grids; otherwise these are
      // set to null and must not be read.
      if(demoMode) {
         DefinitionCache.heights = new int[MapBounds.sizeY][ZoneState.sizeZ];
         TileFlagsHolder.flags = new byte[MapBounds.sizeY][ZoneState.sizeZ];
         OverlayHolder.overlayIds = new short[MapBounds.sizeY][ZoneState.sizeZ];
         SceneState.sceneLabels = new SceneLabelRenderer[1][MapBounds.sizeY][ZoneState.sizeZ];
         DefaultLayers.sprites = new Sprite[1];
      } else {
         DefinitionCache.heights = (int[][])null;
         TileFlagsHolder.flags = (byte[][])null;
         OverlayHolder.overlayIds = (short[][])null;
         SceneState.sceneLabels = (SceneLabelRenderer[][][])null;
         DefaultLayers.sprites = null;
      }

      // state decides whether the collision grid and the 65535-slot shader and visited tables
      // exist, and the reset marker is zeroed either way.
      if(state) {
         TileCollisionMap.collisionFlags = new long[width][height][levels];
         ViewportManager.shaderEffects = new ShaderEffect[65535];
         SparseList.visited = new boolean[65535];
         ShuffledIdGroup.resetMarker = 0;
      } else {
         TileCollisionMap.collisionFlags = (long[][][])null;
         ViewportManager.shaderEffects = null;
         SparseList.visited = null;
         ShuffledIdGroup.resetMarker = 0;
      }

      MenuLookup.setBusy(false);
      RenderContextSub1.effects = new SceneEntity[2];
      EffectPool.effects = new SceneEntity[2];
      EffectSlot.effects = new SceneEntity[2];
      RenderContextSub3.effects = new SceneEntity[10000];
      ConfigTable.count = 0;
      ViewportState.effectBuffer = new SceneEntity[5000];
      ModelType.count = 0;
      NoiseRendererSub2.extraEffects = new SpanningEntity[5000];
      SceneState.counterC = 0;
      // Visibility grids span the view radius on each side plus the centre tile, so radius 25
      // gives 51 by 51; the blocked grid and the values row each add one more cell.
      ModelTransform.visibleGrid = new boolean[EntityDefSub1.viewRadius + EntityDefSub1.viewRadius + 1][EntityDefSub1.viewRadius + EntityDefSub1.viewRadius + 1];
      ViewState3.blocked = new boolean[EntityDefSub1.viewRadius + EntityDefSub1.viewRadius + 2][EntityDefSub1.viewRadius + EntityDefSub1.viewRadius + 2];
      ValueStateSub9.values = new int[EntityDefSub1.viewRadius + EntityDefSub1.viewRadius + 2];
      RenderDistance.activeMode = RenderDistance.defaultMode;
      int worker;
      if(MultiLevelFlag.multiLevel) {
         TileVisibility.visible = new boolean[width][EntityDefSub1.viewRadius + EntityDefSub1.viewRadius + 1][EntityDefSub1.viewRadius + EntityDefSub1.viewRadius + 1];
         ConfigDefinition.tileCulled = new boolean[width][][];
         // StreamCipher.shutdown is called for workers left by an earlier call before the worker
         // array is replaced.
         if(SoundMixerSub2.workers != null) {
            StreamCipher.shutdown();
         }

         SoundMixerSub2.workers = new RenderWorker[ViewportState.countB];
         SceneState.activeContext.setAntialiasing(SoundMixerSub2.workers.length + 1);
         SceneState.activeContext.setRenderMode(0);

         int count;
         for(worker = 0; worker < SoundMixerSub2.workers.length; ++worker) {
            // Workers are numbered from 1, matching the worker count plus one passed to
            // setAntialiasing, and each one runs on a new thread named wr followed by its index.
            SoundMixerSub2.workers[worker] = new RenderWorker(worker + 1, SceneState.activeContext);
            (new Thread(SoundMixerSub2.workers[worker], "wr" + worker)).start();
         }

         // Two workers give 4 loc tables and weight 2, three give 6 and 3, and any other count
         // gives 8 and 4.
         if(ViewportState.countB == 2) {
            count = 4;
            RenderPartition.defaultWeight = 2;
         } else if(ViewportState.countB == 3) {
            count = 6;
            RenderPartition.defaultWeight = 3;
         } else {
            count = 8;
            RenderPartition.defaultWeight = 4;
         }

         LocTablesSub.locTables = new LocTables[count];

         for(int i = 0; i < count; ++i) {
            // Table names come from the IconSprites.names row at countB minus 2, so that row must
            // hold at least count names.
            LocTablesSub.locTables[i] = new LocTables(IconSprites.names[ViewportState.countB - 2][i]);
         }
      } else {
         // Single-threaded rendering uses weight 1, which makes both buffers below zero-length.
         RenderPartition.defaultWeight = 1;
      }

      // Each buffer holds one slot per weight beyond the first, so weight 4 gives 3 slots.
      ScratchHolder.buffer = new int[RenderPartition.defaultWeight - 1];
      ObjectTypeTable.buffer = new int[RenderPartition.defaultWeight - 1];
   }

   /**
    * Returns a copy with x replaced and the plane count, tile y and size kept, or null when guard
    * is above -85.
    */
   final RegionBounds withTileX(int x, byte guard) {
      ++copyCount;
      return guard > -85?null:new RegionBounds(this.planeCount, x, this.tileY, this.tileSize);
   }

   /**
    * Builds a request for typeId and submits it, and only then stores arg0 and arg2 as its two
    * values and serverCode as its argument. When arg1 is below 91, the scene is first
    * reinitialized with fixed arguments.
    */
   static final void enqueueEvent(int serverCode, int typeId, int arg0, int arg1, int arg2) {
      if(arg1 < 91) {
         initScene((RenderContext)null, 68, -82, 89, 55, 30, -2, false, true);
      }

      ++eventCount;
      RequestNode pe = Effect.createRequest(typeId, 4, -1633381944);
      pe.submit(69);
      pe.firstValue = arg0;
      pe.secondValue = arg2;
      pe.argument = serverCode;
   }

   /**
    * Returns true only for the four characters named below; a guard of -84 or more also sets
    * lastSelected.
    */
   static final boolean isSpaceChar(int guard, char ch) {
      if (guard >= -84) {
         lastSelected = -117;
      }
      ++charCheckCount;
      // non-breaking space, space, underscore and hyphen all count as separators
      return ch == '\u00a0' || ch == ' ' || ch == '_' || ch == '-';
   }

   /**
    * Acts only when the client mode differs from the live channel: it logs a tbrefresh call and,
    * when leval is 99 or less, enqueues event 24 with type 113.
    */
   static final void refreshToolbar(int leval) {
      ++refreshCount;
      if(ClientState.mode != RenderHandle.liveChannel) {
         try {
            Diagnostics.logCall(-13481, "tbrefresh", ClientRef.client);
            if(leval <= 99) {
               enqueueEvent(24, 113, 38, 91, 45);
            }
         } catch (Throwable e) {
            ;
         }

      }
   }

   static {
      charCheckCount = 0;
      lastSelected = -1;
      refreshCount = 0;
      copyCount = 0;
      eventCount = 0;
   }

   /**
    * Arguments arrive in the order planes, x, y, size, which differs from the order in which the
    * fields are assigned.
    */
   RegionBounds(int planes, int x, int y, int size) {
      this.tileX = x;
      this.tileSize = size;
      this.tileY = y;
      this.planeCount = planes;
   }
}

/**
 * Holds two caches, each guarded by its own monitor: cacheA maps an index to a decoded
 * ModelOpcodeDecoder and cacheB maps a colour value to a SkeletonSet. No method holds both locks
 * at once.
 */
final class ResourceCache2 {
   static volatile boolean dirty = false;
   static BitBuffer bitBuffer;
   private GroupCache groupCache;
   private LinkedCache cacheA = new LinkedCache(64);
   private LinkedCache cacheB = new LinkedCache(100);
   static int loadCount;
   static int[][][] sceneHeights;
   static SceneLabelRenderer[][][] labels;

   /**
    * Drops the bit buffer, scene heights and labels; labels end up null whatever the guard is.
    */
   public static void clearStatics(byte guard) {
      bitBuffer = null;
      if(guard >= -13) {
         labels = (SceneLabelRenderer[][][])null;
      }

      sceneHeights = (int[][][])null;
      labels = (SceneLabelRenderer[][][])null;
   }

   /**
    * mapFiles may be null, in which case no group is read; the texture render targets are set in
    * both cases.
    */
   ResourceCache2(ConfigLoader2 loader, int flavour, GroupCache mapFiles, GroupCache textures, GroupCache texturesPng) {
      try {
         this.groupCache = mapFiles;
         if(this.groupCache != null) {
            // The last group index is the group count minus 1, for example 9 when there are 10
            // groups.
            int i = -1 + this.groupCache.getGroupCount(-126);
            this.groupCache.getFileCount(0, i);
         }

         TextureRegion.setRenderTargets(texturesPng, 7986, textures, 2);
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "naa.<init>(" + (loader != null?"{...}":"null") + ',' + flavour + ',' + (mapFiles != null?"{...}":"null") + ',' + (textures != null?"{...}":"null") + ',' + (texturesPng != null?"{...}":"null") + ')');
      }
   }

   /**
    * Looks up or creates the SkeletonSet for colorHsl while holding the cacheB lock. A new entry
    * is cached before its textures load, so a later call retries loading on the same object; the
    * method returns null while loadTextures reports false.
    */
   final SkeletonSet getCachedEntry(byte guard, int colorHsl) {
      ++subLookupCount;
      synchronized(this.cacheB) {
         SkeletonSet textureEntry = (SkeletonSet)this.cacheB.get(colorHsl, 126);
         if(textureEntry == null) {
            textureEntry = new SkeletonSet(colorHsl);
            this.cacheB.put(textureEntry, colorHsl, 1);
         }

         if(guard > -122) {
            labels = (SceneLabelRenderer[][][])null;
         }

         if(!textureEntry.loadTextures(5206)) {
            return null;
         } else {
            return textureEntry;
         }
      }
   }

   /**
    * Removes id from both caches under each cache's lock in turn, so one id is treated both as a
    * definition index and as a colour key.
    */
   final void removeFromCaches(int id, int guard) {
      synchronized(this.cacheA) {
         this.cacheA.remove(1, id);
      }

      ++removeCount;
      synchronized(this.cacheB) {
         int unused = 60 % ((51 - guard) / 39);
         this.cacheB.remove(1, id);
      }
   }

   /**
    * Empties both caches; any guard other than -1 also drops sceneHeights.
    */
   final void clearCaches(int guard) {
      ++resetCount;
      if(guard != -1) {
         sceneHeights = (int[][][])null;
      }

      synchronized(this.cacheA) {
         this.cacheA.clear((byte)114);
      }

      synchronized(this.cacheB) {
         this.cacheB.clear((byte)120);
      }
   }

   /**
    * Calls removeSoft on both caches, each under its own lock; any guard other than 93 also nulls
    * labels.
    */
   final void trimCaches(byte guard) {
      ++clearCount;
      if(guard != 93) {
         labels = (SceneLabelRenderer[][][])null;
      }

      synchronized(this.cacheA) {
         this.cacheA.removeSoft((byte)47);
      }

      synchronized(this.cacheB) {
         this.cacheB.removeSoft((byte)47);
      }

   }

   /**
    * Returns the cached definition for index, or loads it: file data is read while holding the
    * groupCache lock and then decoded with no lock held, so two threads that miss at the same time
    * may both decode the same index.
    */
   final ModelOpcodeDecoder getMapDefinition(int index, int guard) {
      ++loadCount;
      ModelOpcodeDecoder lc;
      synchronized(this.cacheA) {
         lc = (ModelOpcodeDecoder)this.cacheA.get(index, -65);
      }

      if(lc != null) {
         return lc;
      } else {
         byte[] bs;
         synchronized(this.groupCache) {
            // The index is split into a group and a file within that group by the two helper
            // calls.
            int group = EffectSub6Sub1Sub1.unsignedShiftRight(index, (byte) -92);
            int file = MandelbrotOperation.toSevenBit(index, 21544);
            bs = this.groupCache.getFileData(group, -23360, file);
         }

         lc = new ModelOpcodeDecoder();
         // With a guard of -60 or above, the method returns null after the read and caches
         // nothing.
         if(guard >= -60) {
            return null;
         } else {
            lc.modelCache = this;
            lc.extraIndex = index;
            // Missing file data still yields a definition holding only defaults, which is cached
            // like a decoded one.
            if(bs != null) {
               lc.decodeAll(new Buffer(bs), (byte) -13);
            }

            // Defaults are applied after decoding, whether or not data was present.
            lc.applyDefaults(false);
            synchronized(this.cacheA) {
               this.cacheA.put(lc, index, 1);
            }

            return lc;
         }
      }
   }

   static int subLookupCount;
   static int removeCount;
   static int resetCount;
   static int clearCount;
   static int updateCount;

   /**
    * Walks locs depth first, skipping null entries. Type-0 entries recurse into their children and
    * mark cached data for opcode before their own handlers run; primary handlers are dispatched
    * when opcode is 0 and secondary handlers when opcode is 1.
    */
   static final void queueComponentActions(int opcode, LocType[] locs, byte guard) {
      guard = (byte)(-62 % ((guard - -4) / 41));

      for(int l = 0; l < locs.length; ++l) {
         LocType loc = locs[l];
         if(loc != null) {
            if(loc.typeFlags == 0) {
               if(loc.childTypes != null) {
                  queueComponentActions(opcode, loc.childTypes, (byte) 87);
               }

               ActionNode data = (ActionNode)ConfigHolder.nodeTable.get(loc.cacheKey, 0);
               if(data != null) {
                  BitMasks.markCached(opcode, data.cachedId, 31);
               }
            }

            // ~opcode equals -1 only when opcode is 0, and equals -2 only when it is 1.
            if(-1 == ~opcode && loc.primaryHandlers != null) {
               ScriptEvent item = new ScriptEvent();
               item.args = loc.primaryHandlers;
               item.locType = loc;
               ActionDispatcher.dispatch(item);
            }

            if(-2 == ~opcode && loc.secondaryHandlers != null) {
               // ~a >= ~b holds when a <= b, so a child whose index is not below its parent's
               // child count, or whose slot holds another loc, is skipped.
               if(loc.childIndex >= 0) {
                  // skip children that are no longer in their parent's child list
                  LocType locChild = WeightedNoiseRenderer.getCachedEntry(5025, loc.cacheKey);
                  if(locChild == null || locChild.childTypes == null || ~locChild.childTypes.length >= ~loc.childIndex || loc != locChild.childTypes[loc.childIndex]) {
                     continue;
                  }
               }

               ScriptEvent request = new ScriptEvent();
               request.args = loc.secondaryHandlers;
               request.locType = loc;
               ActionDispatcher.dispatch(request);
            }
         }
      }

      ++updateCount;
   }

   static {
      // The outer sceneHeights array gets two entries whose inner arrays stay null.
      bitBuffer = new BitBuffer(48, 6);
      sceneHeights = new int[2][][];
      dirty = false;
      updateCount = 0;
      removeCount = 0;
      subLookupCount = 0;
      loadCount = 0;
      clearCount = 0;
      resetCount = 0;
   }
}

final class MapRegionLoader {

   static boolean loaded = false;
   static int loadCount;


   static int nameQueryCount;


   static int linkCount;


   static int readCount;
   static short[][] cachedShorts;


   static int toggleCount;
   static int[] tempIndices = new int[500];
   static int[] tempValues = new int[4096];


   /**
    * Inserts node just before next in a circular doubly linked list, unlinking it first if linked;
    * next.previous must be non-null.
    */
   static final void linkNode(boolean clearShorts, LinkedNode node, LinkedNode next) {
      try {
         ++linkCount;
         if(node.previous != null) {
            node.unlink((byte) -11);
         }

         if(clearShorts) {
            cachedShorts = (short[][])null;
         }

         // node's links are set before the neighbours point at it, since the old predecessor is
         // reached through node.previous.
         node.next = next;
         node.previous = next.previous;
         node.previous.next = node;
         node.next.previous = node;
      } catch (RuntimeException e) {
         // Arguments appear in the wrapped message only as null or {...}.
         throw ErrorWrapper.wrap(e, "mm.D(" + clearShorts + ',' + (node != null?"{...}":"null") + ',' + (next != null?"{...}":"null") + ')');
      }
   }

   /**
    * Returns null when setting 68 is 0, guard is not 5, or the name is blank and showHiddenUse is
    * off. A non-blank name is returned untrimmed.
    */
   static final String getDisplayName(int guard, LocType locType) {
      ++nameQueryCount;
      if(client.getLocSettings(locType).getSetting(68) == 0) {
         return null;
      } else if(guard != 5) {
         return null;
      } else if(locType.name != null && locType.name.trim().length() != 0) {
         return locType.name;
      } else if(RegionTable.showHiddenUse) {
         return "Hidden-use";
      } else {
         return null;
      }
   }

   static final void applyOption(boolean enabled, int id) {
      ++toggleCount;
      if(enabled) {
         Effect.get(id, 8, -1633381944).apply((byte) 120);
      }

   }

   static final void addLocEntity(int x, int y, int level, LocEffect effect) {
      // Pushes effect onto the head of one of three lists, at slot 1 when the active layers are
      // the default ones and slot 0 otherwise; with no label at the position the effect is not
      // stored.
      SceneLabelRenderer label = LabelLookup.getLabel(x, y, level);
      if(label != null) {
         label.effect = effect;
         boolean sameLayers = LayerSelector.activeLayers == DefaultLayers.layers;
         if(effect.isHidden((byte) -70)) {
            if(effect.isAnimating((byte) -47)) {
               effect.nextEffect = EffectBuckets.staticEffects[sameLayers?1:0];
               EffectBuckets.staticEffects[sameLayers?1:0] = effect;
            } else {
               // Only this list sets DirtyTracker.dirty.
               effect.nextEffect = GraphicsContext.animatedEffects[sameLayers?1:0];
               GraphicsContext.animatedEffects[sameLayers?1:0] = effect;
               DirtyTracker.dirty = true;
            }
         } else {
            effect.nextEffect = EffectPool.hiddenEffects[sameLayers?1:0];
            EffectPool.hiddenEffects[sameLayers?1:0] = effect;
         }
      }

   }

   static final void refreshInterfaceState(byte guard) {
      ++loadCount;
      // Throws ArithmeticException for guard 21 to 85, where (guard - 53) / 33 truncates to 0.
      int ignored = -45 / ((guard - 53) / 33);
      LocEffectState.queue.addEntry(LocEffectState.queue.slot7836, 1, false);
      LocEffectState.queue.addEntry(LocEffectState.queue.slot7818, 1, false);
      LocEffectState.queue.addEntry(LocEffectState.queue.slot7795, 2, false);
      LocEffectState.queue.addEntry(LocEffectState.queue.slot7787, 2, false);
      LocEffectState.queue.addEntry(LocEffectState.queue.slot7809, 1, false);
      LocEffectState.queue.addEntry(LocEffectState.queue.slot7790, 1, false);
      LocEffectState.queue.addEntry(LocEffectState.queue.slot7819, 1, false);
      LocEffectState.queue.addEntry(LocEffectState.queue.slot7821, 1, false);
      LocEffectState.queue.addEntry(LocEffectState.queue.slot7810, 1, false);
      LocEffectState.queue.addEntry(LocEffectState.queue.slot7820, 1, false);
      LocEffectState.queue.addEntry(LocEffectState.queue.slot7827, 2, false);
      LocEffectState.queue.addEntry(LocEffectState.queue.slot7801, 1, false);
      LocEffectState.queue.addEntry(LocEffectState.queue.slot7803, 2, false);
      LocEffectState.queue.addEntry(LocEffectState.queue.slot7784, 1, false);
      LocEffectState.queue.addEntry(LocEffectState.queue.slot7817, 0, false);
      LocEffectState.queue.addEntry(LocEffectState.queue.slot7830, 0, false);
      LocEffectState.queue.addEntry(LocEffectState.queue.slot7814, 2, false);
      LocEffectState.queue.addEntry(LocEffectState.queue.slot7811, 0, false);
      LocEffectState.queue.addEntry(LocEffectState.queue.slot7793, 0, false);
      SceneCache.clearCache(-18535);
      LocEffectState.queue.addEntry(LocEffectState.queue.slot7825, 0, false);
      LocEffectState.queue.addEntry(LocEffectState.queue.slot7808, 4, false);
      CacheFlusher.flush((byte) 78);
      ConfigFlusher.flush((byte) -45);
      TerrainTileModel.dirty = true;
   }

   public static void releaseBuffers(boolean keep) {
      tempValues = null;
      if(!keep) {
         readVariableCount(-75, null);
      }

      tempIndices = null;
      cachedShorts = (short[][])null;
   }

   /**
    * A 2-bit type picks the width: 0 gives a count of 0, 1 reads five bits (0–31), 2 eight bits
    * (0–255) and 3 eleven bits (0–2047).
    */
   static final int readVariableCount(int mode, BitBuffer buffer) {
      ++readCount;
      int type = buffer.readCipheredBits(2, mode ^ 101);
      int count;
      if(~type != -1) {
         if(type == 1) {
            count = buffer.readCipheredBits(5, -103);
         } else if(type == 2) {
            count = buffer.readCipheredBits(8, 114);
         } else {
            count = buffer.readCipheredBits(11, mode ^ -71);
         }
      } else {
         count = 0;
      }

      // Any mode other than 8 drops tempIndices as a side effect.
      if(mode != 8) {
         tempIndices = null;
      }

      return count;
   }
}

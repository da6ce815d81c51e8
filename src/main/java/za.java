/**
 * Abstract LinkedNode base that also carries static client routines. processPendingUpdates runs an
 * NPC update pass: it bumps the cycle counter, reads entity updates and sync blocks, releases NPCs
 * not touched this cycle, rebuilds the slot table, then checks the packet position and counts,
 * throwing a tagged RuntimeException on any mismatch. addRequest registers a QueuedNode and, only
 * for guard 123, applies the view and refreshes related locs. adjustViewport hands an offset and
 * size to the render context.
 */
abstract class za extends LinkedNode {
   static String[] stringCache;
   static int resetCalls;
   static int spawnCalls;
   static int createCalls;
   static int updateCalls;
   static ConfigLoader2 configLoader = null;
   /** The world map view box mode (SettingsNode.activeMode) in which the box is drawn white instead of red (TerrainTileModel). */
   static int defaultMode;

   static final void processPendingUpdates(int guard) {
      // initCount is bumped first. Any NPC whose lastUpdateCycle does not match the new count afterwards
      // is reset and released below.
      InitState.initCount++;
      StatusEffect.lastStatus = 0;
      resetCalls++;
      BumpMapManager.unusedIndex = 0;
      MapBounds.resetBounds((byte)26);
      EntityUpdater.updateEntities(-101);
      PathFinder.readSyncBlocks(false);
      int changed = 0;
      if(guard < 79) {
    	  za.queueSpawn(125, -114, -29);
      }

      int index;
      // lastStatus is zeroed at the start of the pass, so this loop covers only entries counted
      // during this pass.
      for(index = 0; StatusEffect.lastStatus > index; ++index) {
         int id = ModelOpcodeDecoder.opcodes[index];
         NpcNode request = (NpcNode)NpcRegistry.npcs.get(id, 0);
         Npc actor = request.npc;
         if(TileEffectFlagged.enabled != false && EventQueue.hasEvent(id, (byte)-74)) {
            ClientRefImpl.resetView((byte)-112);
         }

         // ~a != ~b is equivalent to a != b, because bitwise NOT is one-to-one.
         if(~InitState.initCount != ~actor.lastUpdateCycle) {
            if(actor.definition.isMultiLoc(-1)) {
               TextureRegion.detachSprite(actor, 31);
            }

            // The definition is cleared before the node is unlinked, and changed is set so the
            // slot table gets rebuilt below.
            actor.setDefinition(-88, null);
            request.unlink((byte) 125);
            changed = 1;
         }
      }

      // The NPC slots are refilled only when something was released. Otherwise the previous
      // NpcTracker.count is kept.
      if(changed != 0) {
         NpcTracker.count = NpcRegistry.npcs.countNodes((byte)126);
         NpcRegistry.npcs.copyNodes(NpcSlots.entries, 0);
      }

      // The packet must be consumed exactly; otherwise "gnp1" reports the read position against
      // the expected size.
      if(Actor.inBuffer.position != BitMasks.packetSize) {
         throw new RuntimeException("gnp1 pos:" + Actor.inBuffer.position + " psize:" + BitMasks.packetSize);
      }
      else {
         for(index = 0; EntityCounter.count > index; ++index) {
            int id = SettingsWriter.visibleIds[index];
            if(NpcRegistry.npcs.get(id, 0) == null) {
               throw new RuntimeException("gnp2 pos:" + index + " size:" + EntityCounter.count);
            }
         }

         // ~(a - b) != -1 holds exactly when a - b != 0, so the slot count must equal
         // EntityCounter.count; e.g. 5 slots and 4 visible ids gives "gnp3 mis:1".
         if(~(NpcTracker.count + -EntityCounter.count) != -1) {
            throw new RuntimeException("gnp3 mis:" + (NpcTracker.count - EntityCounter.count));
         }
         else {
            // ~count < ~index means index < count; every remaining slot must carry the current
            // cycle or "gnp4" names its index.
            for(index = 0; ~NpcTracker.count < ~index; ++index) {
            	 NpcNode request = NpcSlots.entries[index];
                  Npc actor = request.npc;
                  if(~actor.lastUpdateCycle != ~InitState.initCount) {
                     throw new RuntimeException("gnp4 uk:" + actor.index);
                  }


            }

         }
      }
   }

   static final void queueSpawn(int slot, int id, int guard) {
      ++spawnCalls;
      if(guard > -126) {
    	  za.clearCaches(-10);
      }

      RequestNode node = Effect.createRequest(id, 16, -1633381944);
      node.submit(93);
      node.argument = slot;
   }

   static final QueuedNode addRequest(int requestId, boolean quiet, int key, byte guard, int viewId) {
      ++createCalls;
      QueuedNode node = new QueuedNode();
      node.viewId = viewId;
      node.requestId = requestId;
      NodeRegistry.nodes.put(key, node, (byte)-95);
      // The node is put in NodeRegistry before the guard test, so a call with any guard other than
      // 123 still registers it but returns null.
      if(guard != 123) {
         return null;
      }
      else {
         ViewSetup.applyView((byte)-72, viewId);
         LocType loc = WeightedNoiseRenderer.getCachedEntry(5025, key);
         if(loc != null) {
        	 // guard is 123 here, so guard + 16763 always passes 16886.
        	 ComponentRedraw.markDirty(guard + 16763, loc);
         }

         // The pending loc is marked dirty and then cleared, so a later call does not mark it
         // again.
         if(PendingLocNode.pendingLoc != null) {
        	 ComponentRedraw.markDirty(guard + 16763, PendingLocNode.pendingLoc);
            PendingLocNode.pendingLoc = null;
         }

         ServerEntry.expireEntries(6);
         if(loc != null) {
        	 ContainerLayout.layoutContainer(!quiet, 256, loc);
         }

         if(!quiet) {
        	 ActionDispatcher.flushActions(viewId);
         }

         if(!quiet && PoolHolder.poolIndex != -1) {
        	 // guard ^ 100 is 123 ^ 100, which is 31.
        	 BitMasks.markCached(1, PoolHolder.poolIndex, guard ^ 100);
         }

         return node;
      }
   }

   /**
    * Only a guard below -2 has any effect. When zoom is both allowed and active, size doubles and
    * offset becomes its negative, e.g. 256 becomes 512 with offset -512.
    */
   static final void adjustViewport(int guard, boolean allowZoom) {
      ++updateCalls;
      int size = ViewportHolder.viewportSize;
      if(guard < -2) {
         int offset = ClientRefImpl.baseOffset;
         if(allowZoom && ZoomState.zoomed) {
            size <<= 1;
            offset = -size;
         }

         DisplayList.renderContext.f(offset, size);
      }

   }

   /**
    * Any guard other than 1 first calls addRequest with guard -17, which registers a node under
    * key 13 and returns null without applying a view.
    */
   public static void clearCaches(int guard) {
      configLoader = null;
      if(guard != 1) {
    	  za.addRequest(-113, false, 13, ((byte)-17), -11);
      }

      stringCache = null;
   }

   public za() {}
}

final class MapRegionLoader {
   /** Source actor ids of the actor links drawn this frame (LinkTargets.targetIds are the targets). */
   static int[] extraIds = new int[100];

   static boolean loaded = false;
   /** Login reply flag: the player has the advert hidden automatically. */
   static boolean autoFlagA;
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
         throw ErrorReporter.wrap(e, "mm.D(" + clearShorts + ',' + (node != null?"{...}":"null") + ',' + (next != null?"{...}":"null") + ')');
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
         Effect.createRequest(id, 8, -1633381944).submit((byte) 120);
      }

   }

   static final void addLocEntity(int x, int y, int level, LocEffect effect) {
      // Pushes effect onto the head of one of three lists, at slot 1 when the active layers are
      // the default ones and slot 0 otherwise; with no label at the position the effect is not
      // stored.
      SceneLabelRenderer label = LabelLookup.getLabel(x, y, level);
      if(label != null) {
         label.groundObject = effect;
         boolean sameLayers = ActiveLayers.currentLayers == SceneState.sceneLabels;
         if(effect.isHidden((byte) -70)) {
            if(effect.isAnimating((byte) -47)) {
               effect.nextEntity = EffectSlot.effects[sameLayers?1:0];
               EffectSlot.effects[sameLayers?1:0] = effect;
            } else {
               // Only this list sets SceneFlags.listsChanged.
               effect.nextEntity = RenderContextSub1.effects[sameLayers?1:0];
               RenderContextSub1.effects[sameLayers?1:0] = effect;
               SceneFlags.listsChanged = true;
            }
         } else {
            effect.nextEntity = EffectPool.effects[sameLayers?1:0];
            EffectPool.effects[sameLayers?1:0] = effect;
         }
      }

   }

   static final void refreshInterfaceState(byte guard) {
      ++loadCount;
      // Throws ArithmeticException for guard 21 to 85, where (guard - 53) / 33 truncates to 0.
      int ignored = -45 / ((guard - 53) / 33);
      SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot10Setting, 1, false);
      SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot6Setting, 1, false);
      SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot13Setting, 2, false);
      SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot3Setting, 2, false);
      SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot7Setting, 1, false);
      SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot8Setting, 1, false);
      SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot16Setting, 1, false);
      SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot2Setting, 1, false);
      SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot20Setting, 1, false);
      SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot1Setting, 1, false);
      SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot15Setting, 2, false);
      SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot5Setting, 1, false);
      SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot22Setting, 2, false);
      SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot4Setting, 1, false);
      SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot17Setting, 0, false);
      SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot11Setting, 0, false);
      SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot18Setting, 2, false);
      SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot23Setting, 0, false);
      SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot9Setting, 0, false);
      IntArrayCache.savePreferences(-18535);
      SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot21Setting, 0, false);
      SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot19Setting, 4, false);
      SettingsScreen.refresh((byte) 78);
      PreferenceSync.update((byte) -45);
      TerrainTileModel.defaultsApplied = true;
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
   static final int readVariableCount(int mode, CipheredBuffer buffer) {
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

   /*
    * The region load as the program runs it: the server's region packet (at login, the one the
    * login reply carries: LoginTextureSource; in game, a packet PacketReceiver reads) goes to its
    * reader (OverlayType.loadMapRegions for a map of whole regions, ShapeRasterizer.loadRegionFiles
    * for one built from chunks), which names the region files of the map archive and shifts the
    * scene (DualByteNoiseGenerator.shiftScene), putting the client in a loading state; the tick
    * then builds the scene (TerrainBuilder.prepareScene) once every file is in.
    */

   /**
    * Hands a packet just read (Actor.inBuffer, BitMasks.packetSize bytes) to its region reader when
    * it is a region packet: NodeCursor.bitBuffer a map of whole regions, DefaultLayers.bitBuffer
    * one built from chunks. True when it was one; a reader that does not take the whole packet
    * throws (the packet handler's diagnostics report it).
    */
   static final boolean handlePacket(BitBuffer type) {
      if(type == null || type != NodeCursor.bitBuffer && type != DefaultLayers.bitBuffer) {
         return false;
      }
      if(type == DefaultLayers.bitBuffer) {
         ShapeRasterizer.loadRegionFiles(-114);
      } else {
         OverlayType.loadMapRegions(0);
      }
      if(Actor.inBuffer.position != BitMasks.packetSize) {
         throw new RuntimeException("region pos:" + Actor.inBuffer.position + " psize:" + BitMasks.packetSize);
      }
      return true;
   }

   /**
    * One tick of the scene load: while the client is in a loading state (11 in game, 4 and 8 for
    * the scenes behind the login and lobby screens), joins the definitions the build reads and
    * runs TerrainBuilder.prepareScene, which fetches the region files still missing and, once all
    * are in, builds the scene and moves the client on (to 10, 3 or 7). Does nothing without a map
    * archive, settings or renderer.
    */
   static final void processSceneLoad() {
      int state = ClientState.pendingCount;
      if(state != 11 && state != 4 && state != 8) {
         return;
      }
      if(MapArchive.cache == null || SettingsHolder.settings == null || DisplayList.renderContext == null) {
         return;
      }
      // The location definitions and the two floor definition tables (config groups 1 and 4).
      if(AppState.objectDefinitions == null) {
         AppState.objectDefinitions = MinimapRenderer.objectDefinitionCache;
      }
      if(ArchiveIndex.resetCounter == null && ArchiveSlot2.archive2 != null && ArchiveSlot2.archive2.getGroupCount(-126) >= 0) {
         ArchiveIndex.resetCounter = new ResetCounterB(ArchiveSlot2.archive2);
      }
      if(AppState.objectDefinitions == null || ArchiveIndex.resetCounter == null || MinimapRenderer.sequenceCache == null) {
         return;
      }
      TerrainBuilder.prepareScene(false);
   }
}

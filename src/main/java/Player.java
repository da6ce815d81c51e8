/**
 * Player is an Actor that decodes a server appearance block into kit, colour and animation data,
 * builds its body and spot-animation models through ModelBuilder2, and renders them. readUpdate
 * must run first, because every model method returns early while appearance is null. buildModels
 * fills the Actor's models array, and renderPlayer, renderModel and hitTestModel each consume that
 * array and then null entries 0 to 2. The path arrays form a newest-first waypoint queue:
 * setDestination fills it through pushWaypoint, or resets it through teleportTo. The static *Calls
 * fields count calls to the matching methods.
 */
final class Player extends Actor {
   /** The heap monitor the model building reads its memory figure from (ImageCache.takePoolValue). */
   static final HeapMonitor sharedBuffer = new HeapMonitor();
   int colorOverride;
   int turnAnim;
   int runAnim;
   int overlayId = 0;
   int alpha;
   String name;
   /** The account name shown with chat (not part of the appearance block; null until set). */
   String accountName;
   /** The name the server gave the local player at login (null for other players). */
   String displayName;
   /**
    * Hash read from the appearance block; getNameHash returns it, and readUpdate passes it into
    * appearance.setData.
    */
   private int nameHash;
   int level;
   boolean effectsHidden;
   int walkAnim;
   boolean marked;
   /** Draws the health bar with the set's second fill sprite (index 2) instead of the first (SceneLabelRenderer); nothing in the first commit sets it. */
   boolean alternateIcons;
   /**
    * Bits 6 and 7 of the appearance flags (0 to 3); it indexes the title prefix, suffix and param
    * tables in getDisplayName.
    */
   private byte titleIndex;
   int skill;
   int bodyColor;
   int runAnimB;
   /**
    * This and the other static *Calls counters are each incremented once per call of the method
    * they name.
    */
   static int teleportCalls;
   String shownName;
   int cachedValue;
   int cachedIndex;
   int headIcon;
   int transformFlag;
   static boolean enabled = false;
   int idleAnim;
   /**
    * Title argument; getDisplayName reads it unsigned (titleValue & 255).
    */
   private byte titleValue;
   static int isReadyCalls;
   boolean appearanceFlag;
   boolean dirty;
   /**
    * Bit 0 of the appearance flags; when it is 1, getDisplayName uses the alternate title table
    * and setData gets true.
    */
   private byte gender;
   static int advanceTickCalls;
   static int extraCounter;
   boolean statusFlag = false;
   int emoteId;
   static int getAnimationCalls;
   static int attachCalls;
   static int hasModelCalls;
   static int sendBlockCalls;
   static int readUpdateCalls;
   static int getNameCalls;
   static int getDisplayNameCalls;
   static int getFrameCalls;
   static int renderPlayerCalls;
   static int buildModelsCalls;
   static int renderModelCalls;
   static int getNameHashCalls;
   static int getHeightCalls;
   static int hitTestCalls;
   static int setDestinationCalls;
   static int drawMarkerCalls;
   static int pushWaypointCalls;
   static int drawCircleCalls;
   ModelBuilder2 appearance;

   /**
    * Seeks FileStore.dataFile to offset 0 and writes buffer.data through it with value, only when
    * the file is open; exceptions from the write are swallowed.
    */
   static final void sendBlockData(byte code, Buffer buffer, int value) {
      if(FileStore.dataFile != null) {
         try {
            FileStore.dataFile.seek(0L, (byte)-40);
            FileStore.dataFile.write(-1, value, buffer.data, 24);
         } catch (Exception ex) {
            // Write failures are ignored.
            ;
         }
      }

      ++sendBlockCalls;
      if(code != -114) {
         sendBlockData((byte)-122, (Buffer)null, -35);
      }

   }

   /**
    * Animation and icon ids start at -1, meaning none, and alpha starts fully opaque at 255.
    */
   public Player() {
      this.idleAnim = -1;
      this.transformFlag = 0;
      this.titleIndex = 0;
      this.walkAnim = -1;
      this.runAnim = -1;
      this.effectsHidden = false;
      this.turnAnim = -1;
      this.alpha = 255;
      this.headIcon = -1;
      this.titleValue = 0;
      this.dirty = false;
      this.colorOverride = 0;
      this.gender = 0;
      this.skill = -1;
      this.appearanceFlag = false;
      this.level = 0;
      this.marked = false;
      this.bodyColor = 0;
      this.emoteId = -1;
      this.runAnimB = -1;
   }

   /**
    * Decodes a full appearance block from the start of buffer, then rebuilds appearance and
    * repositions the actor when its size or transform changes.
    */
   final void readUpdate(byte check, Buffer buffer) {
      buffer.position = 0;
      ++readUpdateCalls;
      // Flag byte: bit 0 gender, bit 1 appearanceFlag, bit 2 overlay present, bits 3 to 5 size
      // minus one, bits 6 and 7 title index.
      int flags = buffer.getUnsignedByte(255);
      this.gender = (byte)(flags & 1);
      boolean oldAppearanceFlag = this.appearanceFlag;
      this.appearanceFlag = (flags & 2) != 0;
      boolean hasOverlay = (flags & 4) != 0;
      // The old size is taken before setSize so that the world position can be moved by the size
      // difference.
      int oldSize = super.getBaseHeight((byte)-27);
      // The shift count masks to 3, so size is 1 to 8; for example, flags 0x18 gives (0x18 >> 3) +
      // 1 = 4.
      this.setSize(((flags & 58) >> -260707709) + 1, (byte)-119);
      this.titleIndex = (byte)(flags >> 75636230 & 3);
      // Shift counts mask to 8, so each axis moves by 256 per size step; going from size 1 to size
      // 2 adds 256 to worldX and worldY.
      this.worldX += (-oldSize + this.getBaseHeight((byte)-27) << -425056344);
      this.worldY += (this.getBaseHeight((byte)-27) - oldSize << 2026020648);
      this.titleValue = buffer.getByte(8);
      this.skill = buffer.getByte(8);
      this.headIcon = buffer.getByte(8);
      this.statusFlag = buffer.getByte(8) == 1;
      // In the restricted mode, once frameCounter reaches 2, the status flag is always cleared
      // whatever the block says.
      if(ClientState.mode == LocTables.restrictedMode && SessionInfo.frameCounter >= 2) {
         this.statusFlag = false;
      }

      this.level = 0;
      int transformId = -1;
      int[] kits = new int[12];

      // Reads 12 kit slots. A zero first byte marks an empty slot and consumes only that byte.
      for(int slot = 0; ~slot > -13; ++slot) {
         int high = buffer.getUnsignedByte(255);
         if(~high == -1) {
            kits[slot] = 0;
         } else {
            // Two-byte value, high byte first (the shift masks to 8); for example, bytes 1 and 44
            // give 300, which is stored as MIN_VALUE | 44.
            int value = buffer.getUnsignedByte(255) + (high << 2012958632);
            // 0xFFFF in the first slot means the player is shown as another model.
            if(slot == 0 && ~value == -65536) {
               transformId = buffer.getUnsignedShort(false);
               this.level = buffer.getUnsignedByte(255);
               break;
            }

            // Values of 32768 and up index KitMapping.ids at value minus 32768 and are tagged with
            // bit 30; the last slot whose item has a nonzero level sets this.level.
            if(~value <= -32769) {
               int itemId = KitMapping.ids[-32768 + value];
               kits[slot] = BitUtil.or(1073741824, itemId);
               int itemLevel = ProviderRegistry.definitions.getCachedSequence(256, itemId).level;
               if(itemLevel != 0) {
                  this.level = itemLevel;
               }
            } else {
               // Values from 1 to 32767 are tagged with the sign bit after subtracting 256.
               kits[slot] = BitUtil.or(Integer.MIN_VALUE, -256 + value);
            }
         }
      }

      int[] colors = new int[5];

      for(int part = 0; part < 5; ++part) {
         int color = buffer.getUnsignedByte(255);
         // Colours fall back to 0 when there is no palette at all or the index is outside the
         // first palette row for that part.
         if(~PlayerColors.palettes.length > -2 || color < 0 || color >= PlayerColors.palettes[0][part].length) {
            color = 0;
         }

         colors[part] = color;
      }

      this.nameHash = buffer.getUnsignedShort(false);
      this.name = buffer.getJString(-1);
      this.shownName = this.name;
      // The local player's decoded name is also published to AdvertiseFont.localPlayerName.
      if(LocalPlayerHolder.localPlayer == this) {
         AdvertiseFont.localPlayerName = this.name;
      }

      this.bodyColor = buffer.getUnsignedByte(255);
      // With an overlay, the colour override copies bodyColor and no turn animation is read; 65535
      // means no overlay and is stored as -1.
      if(hasOverlay) {
         this.overlayId = buffer.getUnsignedShort(false);
         this.turnAnim = -1;
         this.colorOverride = this.bodyColor;
         if(~this.overlayId == -65536) {
            this.overlayId = -1;
         }
      } else {
         this.overlayId = 0;
         // Without an overlay, overlayId is 0 and the override colour and turn animation follow as
         // bytes, with 255 meaning no turn animation (-1).
         this.colorOverride = buffer.getUnsignedByte(255);
         this.turnAnim = buffer.getUnsignedByte(255);
         if(this.turnAnim == 255) {
            this.turnAnim = -1;
         }
      }

      int oldTransformFlag = this.transformFlag;
      this.transformFlag = buffer.getUnsignedByte(255);
      // A nonzero transform flag carries four shorts and an alpha byte; the appearance cache is
      // refreshed only if one of them, the flag itself or appearanceFlag differs from the previous
      // values.
      if(this.transformFlag != 0) {
         int oldRunAnim = this.runAnim;
         int oldIdleAnim = this.idleAnim;
         int oldWalkAnim = this.walkAnim;
         int oldRunAnimB = this.runAnimB;
         int oldAlpha = this.alpha;
         this.runAnim = buffer.getUnsignedShort(false);
         this.idleAnim = buffer.getUnsignedShort(false);
         this.walkAnim = buffer.getUnsignedShort(false);
         this.runAnimB = buffer.getUnsignedShort(false);
         this.alpha = buffer.getUnsignedByte(255);
         if(this.appearanceFlag != oldAppearanceFlag || this.transformFlag != oldTransformFlag || oldRunAnim != this.runAnim || ~oldIdleAnim != ~this.idleAnim || ~this.walkAnim != ~oldWalkAnim || ~oldRunAnimB != ~this.runAnimB || ~oldAlpha != ~this.alpha) {
            AppearanceCache.refresh(this, -25108);
         }
      } else {
         // A zero transform flag removes this player from AppearanceStore instead.
         AppearanceStore.remove(false, this);
      }

      if(null == this.appearance) {
         this.appearance = new ModelBuilder2();
      }

      // The previous transform id is saved so that a change can re-snap the world position after
      // setData.
      int oldTransformId = this.appearance.animationIndex;
      int[] oldColors = this.appearance.colors;
      this.appearance.setData(kits, colors, this.gender == 1, transformId, this.getNameHash(0), 101);
      // On a transform change, the position is recomputed from the first path tile: shifts of 9
      // and 8 give pathX[0]*512 + size*256, the same formula teleportTo uses.
      if(~transformId != ~oldTransformId) {
         this.worldX = (this.pathX[0] << -115704311) + (this.getBaseHeight((byte)-27) << -1675499320);
         this.worldY = (this.pathY[0] << 1536925801) - -(this.getBaseHeight((byte)-27) << 84087560);
      }

      if(check > -34) {
         this.attach(true, 66, (SceneEntity)null, (RenderContext)null, 28, -9, -60);
      }

      // A local-player colour change clears the shared model cache once, on the first differing
      // part; there is nothing to compare on the first decode, because oldColors is null.
      if(~this.index == ~Session.localPlayerIndex && oldColors != null) {
         for(int part = 0; colors.length > part; ++part) {
            if(oldColors[part] != colors[part]) {
               ProviderRegistry.definitions.clearModelCache(0);
               break;
            }
         }
      }

      if(this.particleSystem != null) {
         this.particleSystem.reset();
      }

      // Drops a movement animation flagged to replace movement when the current offset table does
      // not allow it.
      if(~this.movementAnimation != 0 && this.animationReplacesMovement && !this.getOffsetTable(-112).allowsAnimation(this.movementAnimation, 119)) {
         this.animationReplacesMovement = false;
         this.movementAnimation = -1;
      }

   }

   @Override
   final void attach(boolean flag, int check, SceneEntity target, RenderContext toolkit, int x, int y, int z) {
      // Only counts the call; check 12473 throws, and the exception is wrapped with the argument
      // summary by ErrorReporter.
      try {
         ++attachCalls;
         if(check == 12473) {
            throw new IllegalStateException();
         }
      } catch (RuntimeException ex) {
         throw ErrorReporter.wrap(ex, "lea.MA(" + flag + ',' + check + ',' + (null != target?"{...}":"null") + ',' + (toolkit != null?"{...}":"null") + ',' + x + ',' + y + ',' + z + ')');
      }
   }

   /**
    * True once readUpdate has created the appearance builder.
    */
   final boolean hasModel(int check) {
      ++hasModelCalls;
      if(check != -1) {
         this.skill = -82;
      }

      return this.appearance == null?false:true;
   }

   /**
    * useName selects name; otherwise shownName is returned, which readUpdate sets equal to name.
    */
   final String getName(byte check, boolean useName) {
      ++getNameCalls;
      if(check <= 84) {
         sendBlockData((byte)-57, (Buffer)null, 8);
      }

      return !useName?this.shownName:this.name;
   }

   /**
    * Builds prefix + name + suffix, each part chosen by titleIndex; it returns null whenever check
    * is 88 or below.
    */
   final String getDisplayName(int check, boolean useName) {
      ++getDisplayNameCalls;
      String prefix = "";
      if(TitleData.prefixes != null) {
         prefix = prefix + TitleData.prefixes[this.titleIndex];
      }

      int[] titleParams;
      // Gender 1 uses the alternate title param table when it has been loaded.
      if(~this.gender == -2 && StateHolder.altTitleParams != null) {
         titleParams = StateHolder.altTitleParams;
      } else {
         titleParams = ConfigLoader2.titleParams;
      }

      // An entry of -1 means no title param. A param whose suffixChar is 115 contributes its
      // string value for titleValue; any other value is reported once and disabled by writing -1
      // into the shared table, so it is not looked up again.
      if(titleParams != null && titleParams[this.titleIndex] != -1) {
         AttributeTable param = ParamRegistry.params.getLocationDefinition(titleParams[this.titleIndex], -4);
         if(~param.suffixChar == -116) {
            prefix = prefix + param.getStringValue((byte)-119, this.titleValue & 255);
         } else {
            SceneRegion.reportError((byte)-1, "gdn1", new Throwable());
            titleParams[this.titleIndex] = -1;
         }
      }

      String result;
      if(!useName) {
         result = prefix + this.shownName;
      } else {
         result = prefix + this.name;
      }

      if(check <= 88) {
         return null;
      }

      if(ConfigLoader2.suffixes != null) {
         result = result + ConfigLoader2.suffixes[this.titleIndex];
      }

      return result;
   }

   @Override
   final void advanceTick(int check) {
      ++advanceTickCalls;
      if(check == 0) {
         throw new IllegalStateException();
      }
   }

   @Override
   final int getAnimationFrame(byte check) {
      ++getFrameCalls;
      if(check >= -25) {
         this.runAnimB = -12;
      }

      return -1;
   }

   @Override
   final PooledBatch renderPlayer(RenderContext toolkit, int check) {
      ++renderPlayerCalls;
      if(this.appearance != null && this.buildModels(2048, -19374, toolkit)) {
         ModelTransform transform = toolkit.getProjectionTransform();
         int yaw = this.rotation.get(25160);
         transform.setRotationY(yaw);
         if(check != -8964) {
            this.getName((byte)-113, false);
         }

         // Eases heightOffset a tenth of the way toward the ground object's height on this tile,
         // or toward 0; for example, 100 over height 50 gives 100 - 50/10 = 95, and with no ground
         // object 100 - 10 = 90.
         SceneLabelRenderer tile = ActiveLayers.currentLayers[this.plane][this.worldX >> EventTypeTable.tileShift][this.worldY >> EventTypeTable.tileShift];
         if(tile == null || tile.groundObject == null) {
            this.heightOffset = (int)((float)this.heightOffset - (float)this.heightOffset / 10.0F);
         } else {
            int difference = this.heightOffset + -tile.groundObject.worldHeight;
            this.heightOffset = (int)((float)this.heightOffset - (float)difference / 10.0F);
         }

         transform.translate(this.worldX, -20 + (this.worldHeight - this.heightOffset), this.worldY);
         PooledBatch result = null;
         this.hasAlpha = false;
         // A shadow needs settings slot 15 set to 1, an offset table that casts shadows, and
         // either no transform or an NPC transform whose definition casts shadows.
         if(SettingsHolder.settings.slot15Setting.getValue((byte)-122) == 1 && this.getOffsetTable(-90).castsShadow && (~this.appearance.animationIndex == 0 || DefinitionStore.npcDefinitions.loadDefinition(this.appearance.animationIndex, 64).castShadows)) {
            ModelOpcodeDecoder animation = ~this.animationId != 0 && ~this.animationDelay == -1?GraphicsState.cache.getMapDefinition(this.animationId, -115):null;
            ModelOpcodeDecoder movement = this.movementAnimation != -1 && !this.effectsHidden && (!this.animationReplacesMovement || animation == null)?GraphicsState.cache.getMapDefinition(this.movementAnimation, -102):null;
            // The shadow uses the movement animation when one applies, otherwise the main
            // animation, paired with the matching frame.
            AbstractModelRenderer shadow = ShadowRenderer.createShadow(toolkit, 0, this.roll, 160, yaw, this.pitch, movement == null?animation:movement, -8079, this.models[0], this.yOffset, movement == null?this.animationFrame:this.movementFrame, 1, 240, 0);
            if(shadow != null) {
               // The batch gets one extra entry after the model entries so that the shadow can sit
               // at index models.length.
               result = SpriteFontFactory.acquireFromPool(31, 1 + this.models.length, true);
               this.hasAlpha = true;
               toolkit.C(false);
               if(RenderMode.threaded) {
                  shadow.bindBuffer(transform, result.entries[this.models.length], CollisionFlags.threadId, 0);
               } else {
                  shadow.bindModelSprite(transform, result.entries[this.models.length], 0);
               }

               toolkit.C(true);
            }
         }

         // Hint markers are only drawn around the local player.
         if(LocalPlayerHolder.localPlayer == this) {
            transform.resetToTranslation(this.worldX, this.worldHeight, this.worldY);

            // Walks the hint definitions from last to first. Type 1 targets an NPC, type 2 a
            // location with a radius, and type 10 a player index within the player list.
            for(int i = -1 + HealthBarDefs.healthBarDefs.length; ~i <= -1; --i) {
               HealthBarDef marker = HealthBarDefs.healthBarDefs[i];
               if(marker != null && marker.modelId != -1) {
                  if(~marker.type == -2) {
                     NpcNode node = (NpcNode)NpcRegistry.npcs.get(marker.targetIndex, 0);
                     if(node != null) {
                        Actor npc = node.npc;
                        int dx = -LocalPlayerHolder.localPlayer.worldX + npc.worldX;
                        int dz = -LocalPlayerHolder.localPlayer.worldY + npc.worldY;
                        if(RenderMode.threaded) {
                           // Both draw paths get the same distance cap of 92160000, which is 9600
                           // squared.
                           this.drawCircleMarker(this.models[0], dz, dx, CollisionFlags.threadId, transform, (byte)-13, marker.modelId, 92160000, toolkit);
                        } else {
                           this.drawMarker(false, this.models[0], dx, dz, marker.modelId, transform, 92160000, toolkit);
                        }
                     }
                  }

                  if(~marker.type == -3) {
                     // Location offsets add 256 to the marker coordinates, and the radius shift
                     // masks to 9, so radius 3 gives range 1536 and a cap of 2359296.
                     int dx = 256 + marker.x - LocalPlayerHolder.localPlayer.worldX;
                     int dz = 256 + (marker.y + -LocalPlayerHolder.localPlayer.worldY);
                     int range = marker.radius << 1920453801;
                     int rangeSquared = range * range;
                     if(!RenderMode.threaded) {
                        this.drawMarker(false, this.models[0], dx, dz, marker.modelId, transform, rangeSquared, toolkit);
                     } else {
                        this.drawCircleMarker(this.models[0], dz, dx, CollisionFlags.threadId, transform, (byte)-13, marker.modelId, rangeSquared, toolkit);
                     }
                  }

                  if(~marker.type == -11 && marker.targetIndex >= 0 && PlayerList.players.length > marker.targetIndex) {
                     Actor target = PlayerList.players[marker.targetIndex];
                     if(target != null) {
                        int dx = target.worldX + -LocalPlayerHolder.localPlayer.worldX;
                        int dz = target.worldY + -LocalPlayerHolder.localPlayer.worldY;
                        if(RenderMode.threaded) {
                           this.drawCircleMarker(this.models[0], dz, dx, CollisionFlags.threadId, transform, (byte)-13, marker.modelId, 92160000, toolkit);
                        } else {
                           this.drawMarker(false, this.models[0], dx, dz, marker.modelId, transform, 92160000, toolkit);
                        }
                     }
                  }
               }
            }

            // Restores the player's rotation and translation after the marker draws have changed
            // the transform.
            transform.setRotationY(yaw);
            transform.translate(this.worldX, this.worldHeight, this.worldY);
         }

         transform.setRotationY(yaw);
         // The body is raised by the eased height offset and lowered 5 units from worldHeight.
         transform.translate(this.worldX, -this.heightOffset + (this.worldHeight + -5), this.worldY);
         if(result == null) {
            // Without a shadow batch, the pool gives exactly one entry per model.
            result = SpriteFontFactory.acquireFromPool(-128, this.models.length, true);
         }

         this.renderAttachments(false, this.models, transform, toolkit, check ^ 30334);
         if(RenderMode.threaded) {
            for(int i = 0; this.models.length > i; ++i) {
               if(this.models[i] != null) {
                  // The final argument is 1 only for the local player.
                  this.models[i].bindBuffer(transform, result.entries[i], CollisionFlags.threadId, this == LocalPlayerHolder.localPlayer?1:0);
               }
            }
         } else {
            for(int i = 0; this.models.length > i; ++i) {
               if(this.models[i] != null) {
                  this.models[i].bindModelSprite(transform, result.entries[i], LocalPlayerHolder.localPlayer != this?0:1);
               }
            }
         }

         if(this.particleSystem != null) {
            SceneHelper particles = this.particleSystem.getStats();
            if(!RenderMode.threaded) {
               toolkit.applySceneHelper(particles);
            } else {
               toolkit.applySceneHelperAt(particles, CollisionFlags.threadId);
            }
         }

         // hasAlpha becomes true if the shadow was drawn or any model reports true from F().
         for(int i = 0; ~this.models.length < ~i; ++i) {
            if(this.models[i] != null) {
               this.hasAlpha |= this.models[i].F();
            }
         }

         // Clears the three model slots so that the next caller must rebuild them through
         // buildModels.
         AbstractModelRenderer[] models = this.models;
         AbstractModelRenderer[] sameModels = this.models;
         this.models[2] = null;
         sameModels[1] = null;
         models[0] = null;
         // Records the frame in which this player was last rendered.
         this.lastRenderCycle = LoopCycle.initialCounter;
         return result;
      } else {
         return null;
      }
   }

   @Override
   final Renderable getAnimation(RenderContext toolkit, byte check) {
      // Returns null for any check; the call is counted only when check is above 114.
      if(check <= 114) {
         return null;
      }

      ++getAnimationCalls;
      return null;
   }

   /**
    * Fills models[0] with the body model and models[1] and models[2] with the two spot-animation
    * effects, or null, and applies tilt, tint and offsets; it returns false only when the body
    * model is null.
    */
   private final boolean buildModels(int flags, int check, RenderContext toolkit) {
      ++buildModelsCalls;
      int baseFlags = flags;
      OffsetTable renderDef = this.getOffsetTable(-109);
      ModelOpcodeDecoder animation = this.animationId != -1 && ~this.animationDelay == -1?GraphicsState.cache.getMapDefinition(this.animationId, -99):null;
      ModelOpcodeDecoder movement = this.movementAnimation != -1 && !this.effectsHidden && (!this.animationReplacesMovement || animation == null)?GraphicsState.cache.getMapDefinition(this.movementAnimation, check + 19261):null;
      int tiltWidth = renderDef.footprintWidth;
      int tiltLength = renderDef.footprintLength;
      // Any nonzero footprint or pitch/roll speed adds flag bits 0 to 2.
      if(tiltWidth != 0 || ~tiltLength != -1 || ~renderDef.pitchSpeed != -1 || renderDef.rollSpeed != 0) {
         flags |= 7;
      }

      int yaw = this.rotation.get(25160);
      // Tint applies only with nonzero alpha while baseOffset lies in [tintStart, tintEnd); it
      // adds flag 0x80000 and later applies the tint to the body model.
      boolean tinted = ~this.tintAlpha != -1 && this.tintStart <= ClientRefImpl.baseOffset && ~ClientRefImpl.baseOffset > ~this.tintEnd;
      if(tinted) {
         flags |= 524288;
      }

      AbstractModelRenderer model = this.models[0] = this.appearance.buildModelB((byte)113, FontCacheBank.modelCache, flags, animation, this.slotRotations, this.animationNextFrame, this.movementFrame, this.frameSets, toolkit, GraphicsState.cache, DefinitionStore.npcDefinitions, movement, this.movementNextFrame, ProviderRegistry.definitions, true, this.animationCycle, DefinitionCache2.varBitManager, ProviderRegistry.kits, this.animationFrame, yaw, this.movementCycle);
      int poolValue = ImageCache.takePoolValue((byte)70);
      // With under 96 MB of max memory, a pool value above 50 switches the client to low detail.
      if(ClientConfig3.maxMemoryMb < 96 && ~poolValue < -51) {
         DetailSettings.setLowDetail(true);
      }

      // Grows or shrinks the reserve of 100 KB blocks to 50 minus the pool value.
      if(LocTables.restrictedMode != ClientState.mode && poolValue < 50) {
         // For example, a pool value of 20 gives a target of 30 blocks of 102400 bytes. At 50 or
         // more, the array is replaced by 50 empty slots; in the restricted mode the reserve is
         // left as it is.
         int target = -poolValue + 50;

         while(MemoryPool.unusedOffset < target) {
            ChannelFormat.buffers[MemoryPool.unusedOffset] = new byte[102400];
            ++MemoryPool.unusedOffset;
         }

         while(MemoryPool.unusedOffset > target) {
            --MemoryPool.unusedOffset;
            ChannelFormat.buffers[MemoryPool.unusedOffset] = null;
         }
      } else if(ClientState.mode != LocTables.restrictedMode) {
         ChannelFormat.buffers = new byte[50][];
         MemoryPool.unusedOffset = 0;
      }

      if(model == null) {
         return false;
      } else {
         // Height and radius are taken from the built model before applyModel and before any tilt
         // is applied.
         this.modelHeight = model.fa();
         this.modelRadius = model.ma();
         this.applyModel(model, 0);
         // With no footprint, tilt is computed over the actor's own size, where the shifts mask to
         // 9, giving size*512 on each axis; otherwise the definition's footprint and its pitch and
         // roll limits are used, and the result is applied to the model.
         if(~tiltWidth == -1 && tiltLength == 0) {
            this.computeTilt(0, yaw, 963573505, this.getBaseHeight((byte)-27) << -1064930295, 0, this.getBaseHeight((byte)-27) << -2026896055);
         } else {
            this.computeTilt(renderDef.maxPitch, yaw, 963573505, tiltLength, renderDef.maxRoll, tiltWidth);
            if(this.pitch != 0) {
               model.FA(this.pitch);
            }

            if(~this.roll != -1) {
               model.VA(this.roll);
            }

            if(this.yOffset != 0) {
               model.H(0, this.yOffset, 0);
            }
         }

         if(tinted) {
            model.setViewport(this.tintHue, this.tintSaturation, this.tintLightness, this.tintAlpha & 255);
         }

         // The first spot animation needs effects shown, an id other than -1 and a frame other
         // than -1.
         if(!this.effectsHidden && ~this.spotAnimId != 0 && this.spotAnimFrame != -1) {
            ModelBuilder effect = EffectDefinitions.definitions.loadEntry((byte)117, this.spotAnimId);
            // An effect with flag mode 3 follows the ground tilt only when the render definition
            // has a footprint; it then takes all three flag bits and later copies the body's
            // pitch, roll and yOffset.
            boolean followsGround = effect.flagMode == 3 && (~tiltWidth != -1 || ~tiltLength != -1);
            int effectFlags = baseFlags;
            if(!followsGround) {
               if(this.spotAnimRotation != 0) {
                  effectFlags |= 5;
               }

               if(~this.spotAnimHeight != -1) {
                  effectFlags |= 2;
               }

               if(~this.spotAnimSlot <= -1) {
                  effectFlags |= 7;
               }
            } else {
               effectFlags |= 7;
            }

            AbstractModelRenderer effectModel = this.models[1] = effect.createDefaultModel(toolkit, GraphicsState.cache, effectFlags, this.spotAnimFrame, this.spotAnimNextFrame, this.spotAnimCycle, (byte)34);
            if(effectModel != null) {
               // A slot offset is the sum of the base and extra slot offsets; the horizontal part
               // is rotated into the body's frame when it is nonzero.
               if(this.spotAnimSlot >= 0 && renderDef.slotOffsets != null && renderDef.slotOffsets[this.spotAnimSlot] != null) {
                  int offsetX = 0;
                  int offsetY = 0;
                  int offsetZ = 0;
                  if(renderDef.slotOffsets != null && renderDef.slotOffsets[this.spotAnimSlot] != null) {
                     offsetY += renderDef.slotOffsets[this.spotAnimSlot][1];
                     offsetZ += renderDef.slotOffsets[this.spotAnimSlot][2];
                     offsetX += renderDef.slotOffsets[this.spotAnimSlot][0];
                  }

                  if(renderDef.extraSlotOffsets != null && renderDef.extraSlotOffsets[this.spotAnimSlot] != null) {
                     offsetY += renderDef.extraSlotOffsets[this.spotAnimSlot][1];
                     offsetX += renderDef.extraSlotOffsets[this.spotAnimSlot][0];
                     offsetZ += renderDef.extraSlotOffsets[this.spotAnimSlot][2];
                  }

                  if(offsetZ != 0 || ~offsetX != -1) {
                     int slotYaw = yaw;
                     if(this.slotRotations != null && this.slotRotations[this.spotAnimSlot] != -1) {
                        slotYaw = this.slotRotations[this.spotAnimSlot];
                     }

                     // The angle is the slot rotation (the slot's own yaw, or the body yaw) plus
                     // 2048 per rotation step, minus the body yaw, wrapped to 0 to 16383.
                     int angle = slotYaw + 2048 * this.spotAnimRotation - yaw & 16383;
                     if(~angle != -1) {
                        effectModel.a(angle);
                     }

                     int sin = TrigTables.sine[angle];
                     int cos = TrigTables.cosine[angle];
                     // Rotates (x, z) by the table sine and cosine; the shifts mask to 14.
                     int rotatedX = offsetX * cos + offsetZ * sin >> -819645042;
                     offsetZ = offsetZ * cos - offsetX * sin >> 1102277070;
                     offsetX = rotatedX;
                  }

                  effectModel.H(offsetX, offsetY, offsetZ);
               } else if(this.spotAnimRotation != 0) {
                  effectModel.a(this.spotAnimRotation * 2048);
               }

               if(this.spotAnimHeight != 0) {
                  // The shift masks to 2, so height 10 moves the effect by -40 on y.
                  effectModel.H(0, -this.spotAnimHeight << 1430884962, 0);
               }

               if(followsGround) {
                  if(~this.pitch != -1) {
                     effectModel.FA(this.pitch);
                  }

                  if(this.roll != 0) {
                     effectModel.VA(this.roll);
                  }

                  if(this.yOffset != 0) {
                     effectModel.H(0, this.yOffset, 0);
                  }
               }
            }
         } else {
            this.models[1] = null;
         }

         // The second spot animation follows the same rules as the first, but builds its model
         // with createSimpleModel into models[2].
         if(!this.effectsHidden && ~this.spotAnim2Id != 0 && ~this.spotAnim2Frame != 0) {
            ModelBuilder effect = EffectDefinitions.definitions.loadEntry((byte)108, this.spotAnim2Id);
            boolean followsGround = effect.flagMode == 3 && (~tiltWidth != -1 || tiltLength != 0);
            int effectFlags = baseFlags;
            if(followsGround) {
               effectFlags |= 7;
            } else {
               if(this.spotAnim2Rotation != 0) {
                  effectFlags |= 5;
               }

               if(this.spotAnim2Height != 0) {
                  effectFlags |= 2;
               }

               if(~this.spotAnim2Slot <= -1) {
                  effectFlags |= 7;
               }
            }

            AbstractModelRenderer effectModel = this.models[2] = effect.createSimpleModel(GraphicsState.cache, this.spotAnim2Frame, toolkit, -16341, this.spotAnim2NextFrame, this.spotAnim2Cycle, effectFlags);
            if(effectModel != null) {
               if(~this.spotAnim2Slot <= -1 && renderDef.slotOffsets != null && renderDef.slotOffsets[this.spotAnim2Slot] != null) {
                  int offsetX = 0;
                  int offsetY = 0;
                  int offsetZ = 0;
                  if(renderDef.slotOffsets != null && renderDef.slotOffsets[this.spotAnim2Slot] != null) {
                     offsetY += renderDef.slotOffsets[this.spotAnim2Slot][1];
                     offsetZ += renderDef.slotOffsets[this.spotAnim2Slot][2];
                     offsetX += renderDef.slotOffsets[this.spotAnim2Slot][0];
                  }

                  if(renderDef.extraSlotOffsets != null && renderDef.extraSlotOffsets[this.spotAnim2Slot] != null) {
                     offsetX += renderDef.extraSlotOffsets[this.spotAnim2Slot][0];
                     offsetY += renderDef.extraSlotOffsets[this.spotAnim2Slot][1];
                     offsetZ += renderDef.extraSlotOffsets[this.spotAnim2Slot][2];
                  }

                  if(offsetZ != 0 || offsetX != 0) {
                     int slotYaw = yaw;
                     if(this.slotRotations != null && ~this.slotRotations[this.spotAnim2Slot] != 0) {
                        slotYaw = this.slotRotations[this.spotAnim2Slot];
                     }

                     // The same angle formula as the first effect: slotYaw + 2048*rotation - yaw,
                     // wrapped to 0 to 16383.
                     int angle = -yaw + (this.spotAnim2Rotation * 2048 - -slotYaw) & 16383;
                     if(angle != 0) {
                        effectModel.a(angle);
                     }

                     int sin = TrigTables.sine[angle];
                     int cos = TrigTables.cosine[angle];
                     int rotatedX = cos * offsetX + sin * offsetZ >> 754351342;
                     offsetZ = cos * offsetZ - offsetX * sin >> 1940816334;
                     offsetX = rotatedX;
                  }

                  effectModel.H(offsetX, offsetY, offsetZ);
               } else if(this.spotAnim2Rotation != 0) {
                  effectModel.a(2048 * this.spotAnim2Rotation);
               }

               if(this.spotAnim2Height != 0) {
                  effectModel.H(0, -this.spotAnim2Height << 2139232386, 0);
               }

               if(followsGround) {
                  if(this.pitch != 0) {
                     effectModel.FA(this.pitch);
                  }

                  if(this.roll != 0) {
                     effectModel.VA(this.roll);
                  }

                  if(this.yOffset != 0) {
                     effectModel.H(0, this.yOffset, 0);
                  }
               }
            }
         } else {
            this.models[2] = null;
         }

         // Every caller in this class passes -19374.
         if(check != -19374) {
            this.readUpdate((byte)53, (Buffer)null);
         }

         return true;
      }
   }

   @Override
   final boolean isReady(byte check) {
      // Always returns false; the call is counted only when check is -68 or lower.
      if(check >= -67) {
         return false;
      } else {
         ++isReadyCalls;
         return false;
      }
   }

   @Override
   final void renderModel(boolean check, RenderContext toolkit) {
      ++renderModelCalls;
      if(this.appearance != null && (this.modelsCached || this.buildModels(0, -19374, toolkit))) {
         ModelTransform transform = toolkit.getProjectionTransform();
         if(check) {
            this.getDisplayName(-81, false);
         }

         transform.setRotationY(this.rotation.get(25160));
         transform.translate(this.worldX, this.worldHeight - 5, this.worldY);
         this.renderAttachments(this.modelsCached, this.models, transform, toolkit, -21886);
         AbstractModelRenderer[] models = this.models;
         AbstractModelRenderer[] sameModels = this.models;
         this.models[2] = null;
         sameModels[1] = null;
         models[0] = null;
      }

   }

   @Override
   final int getNameHash(int check) {
      if(check != 0) {
         this.dirty = true;
      }

      ++getNameHashCalls;
      return this.nameHash;
   }

   @Override
   final int getBaseHeight(byte check) {
      if(check != -27) {
         this.getNameHash(-60);
      }

      ++getHeightCalls;
      return this.appearance != null && ~this.appearance.animationIndex != 0?DefinitionStore.npcDefinitions.loadDefinition(this.appearance.animationIndex, 64).size:super.getBaseHeight((byte)-27);
   }

   @Override
   final boolean hitTestModel(int x, int y, byte check, RenderContext toolkit) {
      ++hitTestCalls;
      if(check != -4) {
         this.drawCircleMarker((AbstractModelRenderer)null, 117, -7, 1, (ModelTransform)null, (byte)-50, -62, 41, (RenderContext)null);
      }

      if(this.appearance != null && this.buildModels(131072, -19374, toolkit)) {
         ModelTransform transform = toolkit.getProjectionTransform();
         transform.setRotationY(this.rotation.get(25160));
         transform.translate(this.worldX, this.worldHeight, this.worldY);
         boolean hit = false;

         for(int i = 0; ~i > ~this.models.length; ++i) {
            if(this.models[i] != null) {
               if(RenderMode.threaded) {
                  if(this.models[i].tryAttach(x, y, transform, true, 0, CollisionFlags.threadId)) {
                     hit = true;
                     break;
                  }
               } else if(this.models[i].tryBindSpecial(x, y, transform, true, 0)) {
                  hit = true;
                  break;
               }
            }
         }

         AbstractModelRenderer[] models = this.models;
         AbstractModelRenderer[] sameModels = this.models;
         this.models[2] = null;
         sameModels[1] = null;
         models[0] = null;
         return hit;
      } else {
         return false;
      }
   }

   /**
    * Resets the path to the single tile (x, y); only check 7 also moves the world position. For
    * example, size 1 at x 10 gives worldX 10*512 + 256 = 5376.
    */
   final void teleportTo(int y, int x, byte check) {
      this.pathX[0] = x;
      this.pathProgress = 0;
      this.moveTicks = 0;
      ++teleportCalls;
      this.pathLength = 0;
      this.pathY[0] = y;
      if(check == 7) {
         int size = this.getBaseHeight((byte)-27);
         this.worldX = size * 256 + this.pathX[0] * 512;
         this.worldY = this.pathY[0] * 512 + 256 * size;
         // Only a local-player teleport notifies RegionUpdater.
         if(this == LocalPlayerHolder.localPlayer) {
            RegionUpdater.onPlayerTeleport((byte)-45);
         }

         if(this.particleSystem != null) {
            this.particleSystem.reset();
         }
      }

   }

   final void setDestination(int check, int y, byte type, int x) {
      // Cancels the current animation, and either spot animation whose effect animation is
      // enabled, when its map definition has highTypeFlag 1.
      if(this.animationId != -1 && ~GraphicsState.cache.getMapDefinition(this.animationId, -118).highTypeFlag == -2) {
         this.animationId = -1;
         this.animationQueue = null;
      }

      ++setDestinationCalls;
      if(-1 != this.spotAnimId) {
         ModelBuilder effect = EffectDefinitions.definitions.loadEntry((byte)101, this.spotAnimId);
         if(effect.flagEnabled && -1 != effect.animationId && GraphicsState.cache.getMapDefinition(effect.animationId, -120).highTypeFlag == 1) {
            this.spotAnimId = -1;
         }
      }

      if(~this.spotAnim2Id != 0) {
         ModelBuilder effect = EffectDefinitions.definitions.loadEntry((byte)106, this.spotAnim2Id);
         if(effect.flagEnabled && ~effect.animationId != 0 && ~GraphicsState.cache.getMapDefinition(effect.animationId, -92).highTypeFlag == -2) {
            this.spotAnim2Id = -1;
         }
      }

      this.emoteId = -1;
      if(check < 88) {
         this.drawCircleMarker((AbstractModelRenderer)null, 106, 115, -3, (ModelTransform)null, (byte)77, 6, -96, (RenderContext)null);
      }

      // A target inside the map, with the current head tile also inside, is queued as a waypoint,
      // and type 2 first calls MovementHelper.onRun; any out-of-bounds tile teleports instead.
      if(~x <= -1 && ~MapSize.width < ~x && y >= 0 && y < PlaneLimits.height) {
         if(~this.pathX[0] <= -1 && ~this.pathX[0] > ~MapSize.width && ~this.pathY[0] <= -1 && ~PlaneLimits.height < ~this.pathY[0]) {
            if(~type == -3) {
               MovementHelper.onRun(y, this, x, 44, (byte)2);
            }

            this.pushWaypoint(15869, y, x, type);
         } else {
            this.teleportTo(y, x, (byte)7);
         }
      } else {
         this.teleportTo(y, x, (byte)7);
      }

   }

   /**
    * Draws a pointer model toward (dx, dz) when its squared distance is at least 262144 (512
    * squared) and no more than maxDistance; skip suppresses drawing.
    */
   private final void drawMarker(boolean skip, AbstractModelRenderer model, int dx, int dz, int modelId, ModelTransform transform, int maxDistance, RenderContext toolkit) {
      try {
         ++drawMarkerCalls;
         int distance = dx * dx + dz * dz;
         if(!skip && distance >= 262144 && maxDistance >= distance) {
            // 2607.59... is 16384 / (2 * pi), so atan2's radians become a 0 to 16383 angle.
            int angle = (int)(Math.atan2((double)dx, (double)dz) * 2607.5945876176133D) & 16383;
            AbstractModelRenderer marker = ModelLoader2.getCachedModel(this.roll, toolkit, this.yOffset, this.pitch, -102, modelId, angle);
            if(marker != null) {
               toolkit.C(false);
               marker.bindModelSprite(transform, null, 0);
               toolkit.C(true);
            }
         }

      } catch (RuntimeException ex) {
         throw ErrorReporter.wrap(ex, "lea.BB(" + skip + ',' + (model != null?"{...}":"null") + ',' + dx + ',' + dz + ',' + modelId + ',' + (transform != null?"{...}":"null") + ',' + maxDistance + ',' + (toolkit != null?"{...}":"null") + ')');
      }
   }

   /**
    * Pushes (x, y, run) onto the front of the path, shifting older entries back; the length stops
    * at 9, so with 9 entries the one at index 9 is overwritten by index 8 and lost.
    */
   final void pushWaypoint(int check, int y, int x, byte run) {
      ++pushWaypointCalls;
      if(~this.pathLength > -10) {
         ++this.pathLength;
      }

      // Only check 15869 shifts and stores; other values still grow pathLength.
      if(check == 15869) {
         for(int step = this.pathLength; step > 0; --step) {
            this.pathX[step] = this.pathX[-1 + step];
            this.pathY[step] = this.pathY[step - 1];
            this.pathRun[step] = this.pathRun[step - 1];
         }

         this.pathX[0] = x;
         this.pathRun[0] = run;
         this.pathY[0] = y;
      }

   }

   /**
    * The threaded counterpart of drawMarker: it uses the same distance window and angle, binds on
    * threadId, and draws only when check is -13.
    */
   private final void drawCircleMarker(AbstractModelRenderer model, int dz, int dx, int threadId, ModelTransform transform, byte check, int modelId, int maxDistance, RenderContext toolkit) {
      try {
         ++drawCircleCalls;
         int distance = dx * dx + dz * dz;
         if(check == -13 && distance >= 262144 && ~distance >= ~maxDistance) {
            int angle = (int)(Math.atan2((double)dx, (double)dz) * 2607.5945876176133D) & 16383;
            AbstractModelRenderer marker = ModelLoader2.getCachedModel(this.roll, toolkit, this.yOffset, this.pitch, -113, modelId, angle);
            if(marker != null) {
               toolkit.C(false);
               marker.bindBuffer(transform, null, threadId, 0);
               toolkit.C(true);
            }
         }

      } catch (RuntimeException ex) {
         throw ErrorReporter.wrap(ex, "lea.JA(" + (model != null?"{...}":"null") + ',' + dz + ',' + dx + ',' + threadId + ',' + (transform != null?"{...}":"null") + ',' + check + ',' + modelId + ',' + maxDistance + ',' + (toolkit != null?"{...}":"null") + ')');
      }
   }
}

import java.awt.Canvas;

final class PlayerMoveDecoder {
   static BitBuffer bitBuffer = new BitBuffer(52, 2);
   static BoundedValue boundedValue = new BoundedValue(17, 4);
   static int[] scratchInts;
   static int benchmarkCount;
   static int normalizeCount;
   static int moveUpdateCount;
   static int spareCount;

   /**
    * target is checked first, so it wins over the fixed codes. Any unmatched character maps to
    * '\0'.
    */
   static final char normalizeChar(char character, int target) {
      ++normalizeCount;
      if(character == (char)target) {
         return 'E';
      } else if(character == 230) {
         return 'e';
      } else if(character == 223) {
         return 's';
      } else if(character == 338) {
         return 'E';
      } else if(character == 339) {
         return 'e';
      } else {
         return '\0';
      }
   }

   public static void reset(boolean clearScratch) {
      if(clearScratch) {
         scratchInts = null;
      }

      boundedValue = null;
      scratchInts = null;
      bitBuffer = null;
   }

   static final int benchmarkRender(int checkValue) {
      ++benchmarkCount;
      RenderContext renderer = DisplayList.renderContext;
      boolean createdRenderer = false;
      // True when the value is nonzero. A temporary 100x100 canvas renderer is then used and
      // released afterwards; otherwise the shared renderer is used and kept.
      if(-1 != ~SettingsHolder.settings.slot19Setting.getValue((byte) -126)) {
         Canvas canvas = new Canvas();
         canvas.setSize(100, 100);
         renderer = ModelCache.createCanvasRenderer(null, (byte)32, null, 0, canvas, 0);
         createdRenderer = true;
      }

      if(checkValue != -7304) {
         boundedValue = null;
      }

      long start = SystemUtils.currentTime((byte)87);

      // Draws 10000 quads. The result is the currentTime difference cast to int.
      for(int i = 0; ~i > -10001; ++i) {
         renderer.drawShadedTriangle(5, 10, 100, 75, 50, 100, 15, 90, 100, -65536, -65536, -65536, 1);
      }

      int elapsed = (int)(SystemUtils.currentTime((byte)66) - start);
      renderer.drawBlended(0, false, 100, 100, 0, -16777216);
      if(createdRenderer) {
         renderer.releaseSlot(-127);
      }

      return elapsed;
   }

   static int playerUpdateCount;

   /**
    * Handles the player-update packet (type PlayerNode.bitBuffer; PacketReceiver hands it on):
    * size bytes of buffer from its position. The first commit has the readers this calls in turn
    * but not the handler itself, so the layout of the bit section is this method's own. In bit
    * access: for each player in view (ClientState.playerCount of PlayerList.playerIndices, the
    * local player among them), one bit, 1 when a movement record (applyMoveUpdate) follows; then
    * records for slots out of view, each an 11-bit slot (2047 ends the list) and its
    * SearchDrawState.decodeEntity record (the player comes into view, or the region it is in
    * changes). Then in byte access the update block of each slot that asked for one
    * (UpdateQueue.pendingUpdates, TerrainTileRenderer.readEntityUpdates), and the list of players
    * in view is rebuilt. A packet not read to its end throws "gpp1".
    */
   static final void readPlayerUpdate(CipheredBuffer buffer, int size) {
      ++playerUpdateCount;
      int start = buffer.position;
      UpdateCounter.pendingUpdateCount = 0;
      buffer.syncBitPosition((byte)-125);
      for(int i = 0; i < ClientState.playerCount; ++i) {
         if(buffer.readCipheredBits(1, 127) != 0) {
            applyMoveUpdate(buffer, PlayerList.playerIndices[i], (byte)127);
         }
      }

      for(int slot = buffer.readCipheredBits(11, 127); slot != 2047; slot = buffer.readCipheredBits(11, 127)) {
         SearchDrawState.decodeEntity(buffer, -105, slot);
      }

      buffer.alignToByte(false);
      TerrainTileRenderer.readEntityUpdates(-100, buffer);
      ClientState.playerCount = 0;
      for(int index = 0; index < PlayerList.players.length; ++index) {
         if(PlayerList.players[index] != null) {
            PlayerList.playerIndices[ClientState.playerCount++] = index;
         }
      }

      if(buffer.position - start != size) {
         throw new RuntimeException("gpp1 pos:" + (buffer.position - start) + " psize:" + size);
      }
   }

   /**
    * Each field's bit width depends on earlier fields, so reordering any read desyncs everything
    * after it.
    */
   static final void applyMoveUpdate(CipheredBuffer buffer, int index, byte checkValue) {
      ++moveUpdateCount;
      // A 1 bit means an update block for this player follows the bit section: the slot joins
      // UpdateQueue.pendingUpdates, and the move is stored in the pending fields, which the end
      // of ClientRefImpl.readUpdateBlock applies (with the block's movement type, or teleports).
      boolean deferred = -2 == ~buffer.readCipheredBits(1, -75);
      if(deferred) {
         UpdateQueue.pendingUpdates[UpdateCounter.pendingUpdateCount++] = index;
      }

      int dummy = -67 / ((checkValue - 47) / 36);
      int moveType = buffer.readCipheredBits(2, 121);
      Player state = PlayerList.players[index];
      // With type 0, a deferred update only clears pending. Otherwise the state slot is emptied,
      // and doing that for the local player is an error.
      if(-1 == ~moveType) {
         if(deferred) {
            state.positionPending = false;
         } else {
            if(~index == ~Session.localPlayerIndex) {
               throw new RuntimeException("s:lr");
            }

            MobTemplate entry = TemplateStore.templates[index] = new MobTemplate();
            // The player leaves view: what SearchDrawState.decodeEntity needs to bring it back is
            // kept. Packs the plane from bit 28, absolute x divided by 64 from bit 14, and absolute
            // z divided by 64 in the low bits. For example, plane 1, x 3200 and z 3264 give
            // (1<<28)+(50<<14)+51.
            entry.packedPosition = (state.plane << 2130771644) - (-(state.pathX[0] + TileEntry.baseX >> -729375130 << 1145197486) - (state.pathY[0] + SceneOrigin.baseY >> 255995686));
            // emoteId (a facing angle still to turn to) -1 means none, so the current yaw is kept.
            if(~state.emoteId == 0) {
               entry.direction = state.rotation.get(25160);
            } else {
               entry.direction = state.emoteId;
            }

            entry.targetIndex = state.facingEntity;
            entry.flagged = state.flagged;
            // Runs only when transformFlag is above 0.
            if(~state.transformFlag < -1) {
               AppearanceStore.remove(false, state);
            }

            PlayerList.players[index] = null;
            // A set bit means another entity record for this index follows in the stream.
            if(buffer.readCipheredBits(1, -7) != 0) {
               SearchDrawState.decodeEntity(buffer, -105, index);
            }
         }
      } else {
         // Types 1 and 2 are tested first, so the selector bit for type 3 is read only when
         // neither matched. That bit picks a 12-bit short jump (0) or a 30-bit long jump (1).
         if(moveType == 1) {
            // One-tile step in one of eight directions
            int direction = buffer.readCipheredBits(3, -79);
            int x = state.pathX[0];
            int z = state.pathY[0];
            if(direction == 0) {
               --x;
               --z;
            } else if(direction == 1) {
               --z;
            } else if(~direction == -3) {
               ++x;
               --z;
            } else if(direction == 3) {
               --x;
            } else if(direction == 4) {
               ++x;
            } else if(direction != 5) {
               if(direction == 6) {
                  ++z;
               } else if(~direction == -8) {
                  ++x;
                  ++z;
               }
            } else {
               --x;
               ++z;
            }

            if(deferred) {
               state.targetX = x;
               state.positionPending = true;
               state.targetY = z;
            } else {
               state.setDestination(125, z, MovementTypes.permanentTypes[index], x);
            }
         } else if(-3 == ~moveType) {
            // Two-tile step on the outer ring of a 5x5 area
            int direction = buffer.readCipheredBits(4, -46);
            int x = state.pathX[0];
            int z = state.pathY[0];
            if(~direction == -1) {
               x -= 2;
               z -= 2;
            } else if(-2 == ~direction) {
               --x;
               z -= 2;
            } else if(~direction == -3) {
               z -= 2;
            } else if(~direction == -4) {
               z -= 2;
               ++x;
            } else if(direction == 4) {
               x += 2;
               z -= 2;
            } else if(~direction == -6) {
               --z;
               x -= 2;
            } else if(direction == 6) {
               --z;
               x += 2;
            } else if(~direction == -8) {
               x -= 2;
            } else if(direction == 8) {
               x += 2;
            } else if(direction == 9) {
               x -= 2;
               ++z;
            } else if(~direction == -11) {
               x += 2;
               ++z;
            } else if(direction == 11) {
               x -= 2;
               z += 2;
            } else if(12 == direction) {
               --x;
               z += 2;
            } else if(direction == 13) {
               z += 2;
            } else if(direction == 14) {
               ++x;
               z += 2;
            } else if(~direction == -16) {
               x += 2;
               z += 2;
            }

            if(deferred) {
               state.positionPending = true;
               state.targetX = x;
               state.targetY = z;
            } else {
               state.setDestination(91, z, MovementTypes.permanentTypes[index], x);
            }
         } else if(-1 == ~buffer.readCipheredBits(1, -100)) {
            // Short jump: plane delta and signed 5-bit x/z offsets
            int bits = buffer.readCipheredBits(12, -111);
            // planeDelta is bits 10-11, deltaX bits 5-9, deltaZ bits 0-4. Five-bit values above 15
            // are negative, so each delta spans -16..15 and 31 becomes -1.
            int planeDelta = bits >> 2052092586;
            int deltaX = (1015 & bits) >> 2062097477;
            if(deltaX > 15) {
               deltaX -= 32;
            }

            int deltaZ = bits & 31;
            if(deltaZ > 15) {
               deltaZ -= 32;
            }

            int targetX = deltaX + state.pathX[0];
            int targetZ = state.pathY[0] - -deltaZ;
            if(deferred) {
               state.targetX = targetX;
               state.targetY = targetZ;
               state.positionPending = true;
            } else {
               state.setDestination(115, targetZ, MovementTypes.permanentTypes[index], targetX);
            }

            // facing stays in 0..3. facingAlt is one higher when the target is blocked.
            state.plane = state.renderPlane = (byte)(state.plane + planeDelta & 3);
            if(RegionFlags.raisesPlane((byte)84, targetZ, targetX)) {
               ++state.renderPlane;
            }

            if(~Session.localPlayerIndex == ~index) {
               // moved is raised only when the local player's facing actually changes.
               if(~BaseZEffect.baseZOffset != ~state.plane) {
                  SyncFlags.moved = true;
               }

               BaseZEffect.baseZOffset = state.plane;
            }
         } else {
            // Long jump: plane delta and 14-bit wrapped x/z offsets
            int bits = buffer.readCipheredBits(30, -128);
            // planeDelta is bits 28-29, deltaX bits 14-27, deltaZ bits 0-13.
            int planeDelta = bits >> 108429820;
            int deltaX = 16383 & bits >> 1684983630;
            int deltaZ = bits & 16383;
            // The delta is added to the absolute coordinate, wrapped to 0..16383, then made local
            // again. With origin 0, pathX 16380 and deltaX 10, the result is 6.
            int targetX = -TileEntry.baseX + (deltaX + (TileEntry.baseX + state.pathX[0]) & 16383);
            int targetZ = -SceneOrigin.baseY + (16383 & deltaZ + (SceneOrigin.baseY + state.pathY[0]));
            if(deferred) {
               state.targetX = targetX;
               state.targetY = targetZ;
               state.positionPending = true;
            } else {
               state.setDestination(111, targetZ, MovementTypes.permanentTypes[index], targetX);
            }

            state.plane = state.renderPlane = (byte)(planeDelta + state.plane & 3);
            if(RegionFlags.raisesPlane((byte)100, targetZ, targetX)) {
               ++state.renderPlane;
            }

            // Unlike the short jump, this sets baseZOffset without raising SyncFlags.moved.
            if(Session.localPlayerIndex == index) {
               BaseZEffect.baseZOffset = state.plane;
            }
         }
      }

   }
}

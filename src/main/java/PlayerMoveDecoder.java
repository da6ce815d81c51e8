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
      if(-1 != ~ClientState.preferences.slot19Setting.getValue((byte) -126)) {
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
         renderer.drawTestQuad(5, 10, 100, 75, 50, 100, 15, 90, 100, -65536, -65536, -65536, 1);
      }

      int elapsed = (int)(SystemUtils.currentTime((byte)66) - start);
      renderer.clearScreen(0, false, 100, 100, 0, -16777216);
      if(createdRenderer) {
         renderer.release(-127);
      }

      return elapsed;
   }

   /**
    * Each field's bit width depends on earlier fields, so reordering any read desyncs everything
    * after it.
    */
   static final void applyMoveUpdate(CipheredBuffer buffer, int index, byte checkValue) {
      ++moveUpdateCount;
      // A 1 bit stores the result in the pending fields and records index in MoveHistory instead
      // of applying it.
      boolean deferred = -2 == ~buffer.readCipheredBits(1, -75);
      if(deferred) {
         MoveHistory.entries[LoginState.historyCount++] = index;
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

            EventTypeEight entry = EntryCache.entries[index] = new EventTypeEight();
            // Packs facing from bit 28, absolute x divided by 64 from bit 14, and absolute z
            // divided by 64 in the low bits. For example, facing 1, x 3200 and z 3264 give
            // (1<<28)+(50<<14)+51.
            entry.offsetX = (state.plane << 2130771644) - (-(state.pathX[0] + TileEntry.baseX >> -729375130 << 1145197486) - (state.pathY[0] + SceneOrigin.baseY >> 255995686));
            // emoteId -1 means none, so the animation's variant is used instead.
            if(~state.emoteId == 0) {
               entry.emote = state.rotation.get(25160);
            } else {
               entry.emote = state.emoteId;
            }

            entry.rate = state.facingEntity;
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

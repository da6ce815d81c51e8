/**
 * Static helpers for drawing rings into row buffers and for reading a region packet.
 * fillCircleSpans steps two midpoint circles together and writes horizontal spans into
 * ColorPalette.rowBuffers, clipped to ClipBounds.clipTop through BoundedValue.threshold down and
 * RenderState2.zeroValue through CacheStore.clipRight across. loadRegionFiles reads Actor.inBuffer
 * in a fixed order (a byte header, a bit-packed chunk grid, then 16-byte records), looks up the
 * map archive groups of each distinct region, and passes the rest to
 * DualByteNoiseGenerator.shiftScene. The static tables are built in the static initializer and
 * dropped by releaseTables.
 */
abstract class ShapeRasterizer {

   /**
    * Incremented once per fillCircleSpans call.
    */
   static int drawCount;
   private static short[] paletteA = new short[]{-10304, 9104, 25485, 4620, 4540};
   private static short[] paletteB = new short[]{-1, -1, -1, -1, -1};
   static BoundedValue boundsA;
   static BoundedValue boundsB;
   static int[][] intTables = new int[6][];
   private static short[] paletteC;
   static short[][] palettes;
   /**
    * Incremented once per loadRegionFiles call.
    */
   static int updateCount;


   // Fills a ring around (cx, cz): the outer band in colorB, the inner disc in colorC.
   static final void fillCircleSpans(int guard, int colorA, int colorB, int radius, int colorC, int cz, int cx) {
      ++drawCount;
      // Every RenderState.scratch index used below is less than innerRadius, so at most radius -
      // 1.
      BufferHolder.resizeBuffer(radius, -115);
      int offset = 0;
      // colorA is used as the ring width: radius 10 with colorA 3 leaves an inner disc of radius
      // 7.
      int innerRadius = radius - colorA;
      // Holds only for innerRadius below 0; clamping to 0 means offset < innerRadius never holds,
      // so every row but the centre one is plain colorB.
      if(~innerRadius > -1) {
         innerRadius = 0;
      }

      int outerRadius = radius;
      // errorInner and deltaInner run the midpoint test of the outer circle, stepping outerRadius
      // in; errorOuter, deltaError and deltaOuter run it for the inner circle, with errorOuter as
      // that circle's half-width at row distance offset.
      int errorInner = -radius;
      int errorOuter = innerRadius;
      int deltaError = -innerRadius;
      int deltaInner = -1;
      // guard is expected to be -1: it seeds deltaOuter like deltaInner, and guard - 8250 and
      // guard ^ 0x203a then equal the -8251 passed to the other fills.
      int deltaOuter = guard;
      // The centre row is drawn once here because the loop raises offset before drawing, so its
      // rows start at distance 1.
      if(cz >= ClipBounds.clipTop && cz <= BoundedValue.threshold) {
         int[] pixels = ColorPalette.rowBuffers[cz];
         int outerLeft = RangeClamp.clamp(-radius + cx, -124, CacheStore.clipRight, RenderState2.zeroValue);
         int outerRight = RangeClamp.clamp(radius + cx, -124, CacheStore.clipRight, RenderState2.zeroValue);
         int innerLeft = RangeClamp.clamp(cx - innerRadius, -118, CacheStore.clipRight, RenderState2.zeroValue);
         int innerRight = RangeClamp.clamp(cx - -innerRadius, guard ^ 0x76, CacheStore.clipRight, RenderState2.zeroValue);
         RenderFrameState.fillIntArray(pixels, innerLeft, -8251, outerLeft, colorB);
         RenderFrameState.fillIntArray(pixels, innerRight, guard - 8250, innerLeft, colorC);
         RenderFrameState.fillIntArray(pixels, outerRight, -8251, innerRight, colorB);
      }

      // Each pass draws rows cz±offset at half-width outerRadius and, when outerRadius steps in,
      // rows cz±outerRadius at half-width offset. Example, radius 3 and colorA 1 (inner 2): rows
      // cz and cz±1 get outer half-width 3 and inner 2, rows cz±2 come out solid colorB at
      // half-width 2, drawn twice, and the loop stops once offset reaches outerRadius 2.
      while(outerRadius > offset) {
         deltaInner += 2;
         deltaOuter += 2;
         deltaError += deltaOuter;
         errorInner += deltaInner;
         // The errorOuter >= 1 test keeps the scratch index at 0 or above; scratch[errorOuter] =
         // offset records the inner half-width of the row at distance errorOuter, read back once
         // offset passes errorOuter.
         if(deltaError >= 0 && errorOuter >= 1) {
            --errorOuter;
            // Java keeps only the low five bits of an int shift count, so this shifts by 1
            // (doubling), as does the one below.
            deltaError -= errorOuter << 1922099105;
            RenderState.scratch[errorOuter] = offset;
         }

         ++offset;
         if(~errorInner <= -1) {
            --outerRadius;
            errorInner -= outerRadius << 409875745;
            int top = -outerRadius + cz;
            int bottom = outerRadius + cz;
            // Skips both rows when the pair lies wholly above clipTop or below
            // BoundedValue.threshold; each row is tested again before its fill.
            if(~bottom <= ~ClipBounds.clipTop && top <= BoundedValue.threshold) {
               // Rows still within the inner circle's reach get the three-part colorB, colorC,
               // colorB span.
               if(outerRadius < innerRadius) {
                  int innerX = RenderState.scratch[outerRadius];
                  int outerRight = RangeClamp.clamp(offset + cx, -111, CacheStore.clipRight, RenderState2.zeroValue);
                  int outerLeft = RangeClamp.clamp(-offset + cx, -116, CacheStore.clipRight, RenderState2.zeroValue);
                  int innerRight = RangeClamp.clamp(cx - -innerX, -121, CacheStore.clipRight, RenderState2.zeroValue);
                  int innerLeft = RangeClamp.clamp(cx + -innerX, -109, CacheStore.clipRight, RenderState2.zeroValue);
                  if(BoundedValue.threshold >= bottom) {
                     int[] row = ColorPalette.rowBuffers[bottom];
                     RenderFrameState.fillIntArray(row, innerLeft, -8251, outerLeft, colorB);
                     RenderFrameState.fillIntArray(row, innerRight, -8251, innerLeft, colorC);
                     RenderFrameState.fillIntArray(row, outerRight, -8251, innerRight, colorB);
                  }

                  if(ClipBounds.clipTop <= top) {
                     int[] row = ColorPalette.rowBuffers[top];
                     RenderFrameState.fillIntArray(row, innerLeft, -8251, outerLeft, colorB);
                     RenderFrameState.fillIntArray(row, innerRight, guard - 8250, innerLeft, colorC);
                     RenderFrameState.fillIntArray(row, outerRight, -8251, innerRight, colorB);
                  }
               } else {
                  // Past the inner radius the row is one solid colorB span.
                  int outerRight = RangeClamp.clamp(offset + cx, guard - 110, CacheStore.clipRight, RenderState2.zeroValue);
                  int outerLeft = RangeClamp.clamp(-offset + cx, -114, CacheStore.clipRight, RenderState2.zeroValue);
                  if(~bottom >= ~BoundedValue.threshold) {
                     RenderFrameState.fillIntArray(ColorPalette.rowBuffers[bottom], outerRight, -8251, outerLeft, colorB);
                  }

                  if(~ClipBounds.clipTop >= ~top) {
                     RenderFrameState.fillIntArray(ColorPalette.rowBuffers[top], outerRight, -8251, outerLeft, colorB);
                  }
               }
            }
         }

         int top = cz - offset;
         int bottom = offset + cz;
         if(bottom >= ClipBounds.clipTop && ~BoundedValue.threshold <= ~top) {
            int pixelX = cx + outerRadius;
            int pixelY = -outerRadius + cx;
            // Skips the rows when the span lies wholly left of RenderState2.zeroValue or right of
            // CacheStore.clipRight.
            if(~pixelX <= ~RenderState2.zeroValue && ~pixelY >= ~CacheStore.clipRight) {
               int outerRight = RangeClamp.clamp(pixelX, -117, CacheStore.clipRight, RenderState2.zeroValue);
               int outerLeft = RangeClamp.clamp(pixelY, -123, CacheStore.clipRight, RenderState2.zeroValue);
               if(offset < innerRadius) {
                  // While errorOuter >= offset the inner circle is in the octant where errorOuter
                  // is its half-width at this row; past that, the width comes from scratch.
                  int innerX = errorOuter >= offset ? errorOuter : RenderState.scratch[offset];
                  int innerRight = RangeClamp.clamp(cx + innerX, -120, CacheStore.clipRight, RenderState2.zeroValue);
                  int innerLeft = RangeClamp.clamp(cx - innerX, -126, CacheStore.clipRight, RenderState2.zeroValue);
                  if(~BoundedValue.threshold <= ~bottom) {
                     int[] row = ColorPalette.rowBuffers[bottom];
                     RenderFrameState.fillIntArray(row, innerLeft, -8251, outerLeft, colorB);
                     RenderFrameState.fillIntArray(row, innerRight, guard - 8250, innerLeft, colorC);
                     RenderFrameState.fillIntArray(row, outerRight, -8251, innerRight, colorB);
                  }

                  if(top >= ClipBounds.clipTop) {
                     int[] row = ColorPalette.rowBuffers[top];
                     RenderFrameState.fillIntArray(row, innerLeft, guard ^ 0x203a, outerLeft, colorB);
                     RenderFrameState.fillIntArray(row, innerRight, -8251, innerLeft, colorC);
                     RenderFrameState.fillIntArray(row, outerRight, guard - 8250, innerRight, colorB);
                  }
                  // Skips the solid colorB fills below, which serve only rows at or past
                  // innerRadius.
                  continue;
               }

               if(~bottom >= ~BoundedValue.threshold) {
                  RenderFrameState.fillIntArray(ColorPalette.rowBuffers[bottom], outerRight, -8251, outerLeft, colorB);
               }

               if(top >= ClipBounds.clipTop) {
                  RenderFrameState.fillIntArray(ColorPalette.rowBuffers[top], outerRight, -8251, outerLeft, colorB);
               }
            }
         }
      }

   }

   // Reads the packed chunk data of the region and resolves the archive file ids of every distinct map square.
   static final void loadRegionFiles(int guard) {
      ++updateCount;
      // The first byte is 1 for a static region; each read advances Actor.inBuffer, so these five
      // header reads keep their order.
      boolean isStatic = ~Actor.inBuffer.getUnsignedByte(255) == -2;
      int regionX = Actor.inBuffer.getUnsignedByteNegated((byte) -73);
      RenderMode.mode = Actor.inBuffer.getUnsignedByte(255);
      int regionY = Actor.inBuffer.getShortLE128(18726);
      int hash = Actor.inBuffer.getUnsignedShort(false);
      ClientInputStream.reset(104);
      RenderHelperEnvMap.resize(regionX, -10924);
      // Switches to bit reads for the chunk grid; alignToByte below returns to whole bytes.
      Actor.inBuffer.syncBitPosition((byte) -125);

      int count;
      int plane;
      int chunkX;
      int chunkY;
      // One cell per plane and chunk over SceneBounds.width/8 by SceneExtent.height/8 chunks (each
      // shift count masks to 3); a flag bit of 1 is followed by 26 bits of packed chunk data,
      // otherwise the cell becomes -1.
      for(plane = 0; plane < 4; ++plane) {
         for(chunkX = 0; SceneBounds.width >> 1037362979 > chunkX; ++chunkX) {
            for(chunkY = 0; ~chunkY > ~(SceneExtent.height >> -352257565); ++chunkY) {
               if(~Actor.inBuffer.readCipheredBits(1, 107) == -2) {
                  ChunkGrid.cells[plane][chunkX][chunkY] = Actor.inBuffer.readCipheredBits(26, 127);
               } else {
                  ChunkGrid.cells[plane][chunkX][chunkY] = -1;
               }
            }
         }
      }

      Actor.inBuffer.alignToByte(false);
      // The rest of the packet is read as 16-byte records of four ints: 80 bytes left give count
      // 5, and a remainder under 16 bytes stays unread, so the position check in
      // MapRegionLoader.handlePacket fails.
      count = (BitMasks.packetSize - Actor.inBuffer.position) / 16;
      PoolState.queuedParams = new int[count][4];

      for(plane = 0; count > plane; ++plane) {
         for(chunkX = 0; chunkX < 4; ++chunkX) {
            PoolState.queuedParams[plane][chunkX] = Actor.inBuffer.getInt((byte) 115);
         }
      }

      // Each per-region table is sized to count and filled at the index held by the
      // distinct-region counter below.
      PoolState.queuedIds = new int[count];
      TerrainFiles.terrainData = new byte[count][];
      ArchiveGroup.overlayData = new byte[count][];
      AttributeTable.extraIds = new int[count];
      ConfigSub.mapIds = null;
      LoadResult.auxIds = new int[count];
      OffsetTable.auxData = new byte[count][];
      if(guard >= -103) {
         paletteB = null;
      }

      DisplayConfig.terrainIds = new int[count];
      RegionCoords.regionCoords = new int[count];
      BitMasks.landscapeData = (byte[][])null;
      OverlayStore.overlayBlobs = new byte[count][];
      // From here chunkX counts the distinct regions found, while chunkY, type and level index
      // plane, chunk x and chunk y.
      chunkX = 0;

      for(chunkY = 0; chunkY < 4; ++chunkY) {
         for(int type = 0; ~(SceneBounds.width >> -1701531421) < ~type; ++type) {
            for(int level = 0; ~level > ~(SceneExtent.height >> -1496076413); ++level) {
               int packed = ChunkGrid.cells[chunkY][type][level];
               if(~packed != 0) {
                  // The shift counts mask to 14, 3 and 8; chunk coordinates 400 and 432 give
                  // region 50, 54 and regionId 50 * 256 + 54 = 12854.
                  int chunkX1 = (0xffcbd4 & packed) >> 471535726;
                  int chunkY1 = (0x3ffa & packed) >> 1078146499;
                  int regionId = chunkX1 / 8 << -1620375832;
                  regionId += chunkY1 / 8;

                  // Linear search of the regions already listed, so a region shared by several
                  // chunks gets one entry; -1 marks a repeat.
                  for(int i = 0; ~chunkX < ~i; ++i) {
                     if(~RegionCoords.regionCoords[i] == ~regionId) {
                        regionId = -1;
                        break;
                     }
                  }

                  if(~regionId != 0) {
                     RegionCoords.regionCoords[chunkX] = regionId;
                     // For 12854 this gives 50 and 54, naming the groups m50_54, l50_54, um50_54
                     // and ul50_54.
                     int regionX1 = (regionId >> 596014120) & 255;
                     int regionY1 = regionId & 255;
                     DisplayConfig.terrainIds[chunkX] = MapArchive.cache.getGroupId("m" + regionX1 + "_" + regionY1, -1);
                     PoolState.queuedIds[chunkX] = MapArchive.cache.getGroupId("l" + regionX1 + "_" + regionY1, -1);
                     LoadResult.auxIds[chunkX] = MapArchive.cache.getGroupId("um" + regionX1 + "_" + regionY1, -1);
                     AttributeTable.extraIds[chunkX] = MapArchive.cache.getGroupId("ul" + regionX1 + "_" + regionY1, -1);
                     ++chunkX;
                  }
               }
            }
         }
      }

      // Passes 11, the value MapRegionLoader.processSceneLoad compares ClientState.pendingCount
      // with.
      DualByteNoiseGenerator.shiftScene(regionY, -114, 11, isStatic, hash);
   }

   public static void releaseTables(int guard) {
      if(guard != 0) {
         paletteC = null;
      }

      // The static initializer does not run again, so nothing in this class rebuilds these tables
      // once they are nulled.
      boundsB = null;
      boundsA = null;
      paletteB = null;
      palettes = (short[][])null;
      intTables = (int[][])null;
      paletteC = null;
      paletteA = null;
   }

   public ShapeRasterizer() {
   }

   static {
      // Static initializers run in textual order, so paletteA and paletteB already hold their
      // arrays here; palettes keeps references to the arrays, so nulling a palette field later
      // leaves its entry in palettes.
      paletteC = new short[]{6798, 8741, 25238, 4626, 4550};
      palettes = new short[][]{paletteC, paletteA, paletteB};
      boundsA = new BoundedValue(41, 3);
      boundsB = new BoundedValue(46, 8);
   }
}

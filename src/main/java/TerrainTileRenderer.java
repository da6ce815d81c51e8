/*
 * Keeps a byte grid over the terrain with a one-pixel border, stamps sprites into it, hit-tests
 * sprites against it, and draws the terrain as square tiles of TerrainTileModel. The constructor
 * derives the grid size and the tile shift from the toolkit and the TerrainSprite. allocateTiles
 * has to run before renderVisible, which reads the tile array directly, while markDirty does
 * nothing until tiles exist. blendSprite and drawSprite clip a sprite to the grid interior, write
 * it into tileData, then flag the covering tiles dirty through markDirty. Static helpers read slot
 * and player updates from a Buffer and release cached painters.
 */
import jaclib.memory.Stream;

final class TerrainTileRenderer {
   /** Packet type of player option 7 (a short and a byte). */
   static BoundedValue actionType7 = new BoundedValue(114, 3);
   /** Second session long of the login block. */
   static long sessionLongB;
   /**
    * Indexed [column][row]; entries stay null for tiles that produced no triangles.
    */
   private TerrainTileModel[][] tiles;
   /**
    * Row-major grid, stride bytes wide and tilesX rows tall; the first and last rows and columns
    * form a border that the clipping in the sprite methods never writes.
    */
   byte[] tileData;
   private HardwareToolkit renderer;
   /**
    * Number of tileData rows, including both border rows.
    */
   private int tilesX;
   /**
    * Number of tile models across: the source width shifted right by shift.
    */
   private int columns;
   /**
    * Length of one tileData row: the scaled source width plus two border bytes.
    */
   int stride;
   private int rows;
   private TerrainSprite source;
   /**
    * Base-2 log of how many source cells one tile model spans on each side.
    */
   private int shift;

   static final void readTileUpdates(byte b, Buffer buffer) {
      loadCount++;

      // Each of the EntityCounter.count entries is a smart slot index followed by an unsigned
      // short. The value 65535 becomes -1, and the value is stored only when that slot exists.
      for (int i = 0; i < EntityCounter.count; i++) {
         int smart = buffer.getUnsignedSmart(-32768);
         int value = buffer.getUnsignedShort(false);
         if (~value == -65536) {
            value = -1;
         }

         if (ClientSlots.slots[smart] != null) {
            ClientSlots.slots[smart].extraValue = value;
         }
      }

      if (b != 59) {
         readTileUpdates((byte) -107, null);
      }

   }

   static final void clearCachedFields(int mode) {
      releaseCount++;
      // Only modes below -74 release the painters; any other mode only bumps the counter.
      if (mode < -74) {
         SlotPainterA.painter = null;
         ByteTransforms.painter = null;
         SlotPainterB.painter = null;
         CacheHolder.painter = null;
         WidgetRenderer.painters = null;
         SlotPainterC.painter = null;
         ResourceCache5.painter = null;
         ModelTransformSub2.painter = null;
         PlaneLimits.painter = null;
      }

   }

   static final void readEntityUpdates(int mode, Buffer buffer) {
      for (int i = 0; i < UpdateCounter.pendingUpdateCount; i++) {
         int index = UpdateQueue.pendingUpdates[i];
         Player entity = PlayerList.players[index];
         // The mask can grow to three bytes. Bit 0x20 of the first byte pulls in a second byte at
         // bits 8-15, since the shift constant keeps only its low five bits (8). Bit 0x1000, which
         // only that second byte can set, pulls in a third byte at bits 16-23 (shift 16). For
         // example, bytes 0x20 then 0x10 give 0x1020, so a third byte is read.
         int opcode = buffer.getUnsignedByte(255);
         // flag bits signal further bytes of the update mask
         if (~(32 & opcode) != -1) {
            opcode += buffer.getUnsignedByte(255) << 1888355464;
         }

         if (~(opcode & 4096) != -1) {
            opcode += buffer.getUnsignedByte(255) << 872841328;
         }

         // The mask, the player and its slot index are handed over before the next pending
         // player's mask is read from the same buffer, so that player's block bytes have to be
         // consumed in this call.
         ClientRefImpl.readUpdateBlock(opcode, entity, (byte) -11, index, buffer);
      }

      if (mode > -78) {
         readEntityUpdates(-8, null);
      }

      readCount++;
   }

   static GroupCache groupCache;
   static BoundedValue bounds = new BoundedValue(74, 3);
   static long seed = (long)(9.999999999E9D * Math.random());
   static int clipCount;
   static int updateCount;
   static int markCount;
   static int readCount;
   static int renderCount;
   static int releaseCount;
   static int addCount;
   static int hitCount;
   static int shadeCount;
   static int loadCount;
   static int buildCount;
   static int[] scratch = new int[5];

   /**
    * Drops the static scratch array, the group cache and the bounds.
    */
   public static void clearStatics(int i) {
      scratch = null;
      groupCache = null;
      if (i != 3) {
         readEntityUpdates(67, null);
      }

      bounds = null;
   }

   TerrainTileRenderer(HardwareToolkit renderer, TerrainSprite source) {
      try {
         this.renderer = renderer;
         this.source = source;
         // Grid width is source cells times tileSize, scaled down by the toolkit's tileShift, plus
         // a border byte on each side. For example, maxX 104, tileSize 512 and tileShift 9 give
         // 104 + 2 = 106.
         this.stride = 2 + (this.source.maxX * this.source.tileSize >> this.renderer.tileShift);
         this.tilesX = 2 + (this.source.tileSize * this.source.maxY >> this.renderer.tileShift);
         this.tileData = new byte[this.stride * this.tilesX];
         // Equals 7 + tileShift - sizeLog, so a tile spans 2^shift cells. With tileShift 3 and
         // sizeLog 7 that is 8 cells, and maxX 104 then yields 13 columns.
         this.shift = 7 - (-this.renderer.tileShift - -this.source.sizeLog);
         this.columns = this.source.maxX >> this.shift;
         this.rows = this.source.maxY >> this.shift;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "jga.<init>(" + (renderer != null?"{...}":"null") + ',' + (source != null?"{...}":"null") + ')');
      }
   }

   /**
    * Nothing is drawn unless flag is set. The visible mask is indexed by offset from (offsetX,
    * offsetY) plus radius, so it must be at least 2 * radius + 1 wide on each axis, and only cells
    * inside that square are tested.
    */
   final void renderVisible(boolean flag, int offsetY, int offsetX, int radius, boolean invert, boolean[][] visible) {
      this.renderer.resetState();
      ++renderCount;
      this.renderer.setLighting(false, -32);
      this.renderer.setBlendMode(3793);
      if (flag) {
         this.renderer.pushMatrix(-3, 1);
         this.renderer.setAlphaTest(false, 90, -2, false);
         // Scales tile-local units to world space; each tile's transform then translates by that
         // tile's negated (tileX, tileY) index.
         float scale = 1.0F / (128 * this.renderer.viewScale);
         // With invert set, each whole prebuilt tile model is drawn once any of its cells is
         // visible. Otherwise an index buffer is filled with only the visible cells' faces and
         // drawn per tile.
         if (invert) {
            for (int tileY = 0; ~tileY > ~this.rows; ++tileY) {
               int minY = tileY << this.shift;
               int maxY = tileY + 1 << this.shift;

               for (int tileX = 0; tileX < this.columns; ++tileX) {
                  if (this.tiles[tileX][tileY] != null) {
                     int minX = tileX << this.shift;
                     int maxX = 1 + tileX << this.shift;
                     found:
                     for (int x = minX; ~x > ~maxX; ++x) {
                        // A tile is drawn at most once, because the first visible cell within the
                        // radius square breaks out of the labelled loop.
                        if (~-radius >= ~(x - offsetX) && -offsetX + x <= radius) {
                           for (int y = minY; ~maxY < ~y; ++y) {
                              if (~(y - offsetY) <= ~-radius && -offsetY + y <= radius && visible[radius + (-offsetX + x)][y + -offsetY + radius]) {
                                 FloatModelTransform transform = this.renderer.acquireTransform(1);
                                 transform.setScale(scale, 1.0F, scale, 13);
                                 transform.translate(-tileX, -tileY, 0);
                                 this.renderer.bindTexture(false, TerrainShaders.terrainShader);
                                 this.tiles[tileX][tileY].tryDraw(-123);
                                 break found;
                              }
                           }
                        }
                     }
                  }
               }
            }
         } else {
            for (int tileY = 0; ~tileY > ~this.rows; ++tileY) {
               int minY = tileY << this.shift;
               int maxY = tileY - -1 << this.shift;

               for (int tileX = 0; ~this.columns < ~tileX; ++tileX) {
                  TerrainTileModel lc = this.tiles[tileX][tileY];
                  if (lc != null) {
                     // Sized for every triangle of the tile, the most the visible subset can need;
                     // a null lock skips the tile.
                     IndexBuffer handle = this.renderer.createIndexBuffer(lc.triangleCount * 3, (byte)103);
                     jaclib.memory.Buffer buffer = handle.lock((byte)63, true);
                     if (buffer != null) {
                        Stream stream = this.renderer.createStream(buffer, 4);
                        int count = 0;
                        int minX = tileX << this.shift;
                        int maxX = tileX - -1 << this.shift;

                        for (int y = minY; y < maxY; ++y) {
                           if (-radius <= y - offsetY && y + -offsetY <= radius) {
                              // index walks the source cells row-major and advances together with
                              // x, through ++index in the loop header and the ++x below.
                              int index = this.source.maxX * y - -minX;

                              for (int x = minX; x < maxX; ++index) {
                                 if (-radius <= x - offsetX && ~radius <= ~(x - offsetX) && visible[radius + (x - offsetX)][radius + y - offsetY]) {
                                    short[] layer = this.source.faceIndices[index];
                                    if (layer != null) {
                                       int k;
                                       // Stream.b() picks which of the two write calls is used;
                                       // both write each face index masked to its unsigned 16-bit
                                       // value and count it.
                                       if (Stream.b()) {
                                          for (k = 0; ~layer.length < ~k; ++k) {
                                             ++count;
                                             stream.e('\uffff' & layer[k]);
                                          }
                                       } else {
                                          for (k = 0; ~layer.length < ~k; ++k) {
                                             stream.a('\uffff' & layer[k]);
                                             ++count;
                                          }
                                       }
                                    }
                                 }

                                 ++x;
                              }
                           }
                        }

                        // Flushes the stream; the tile is drawn only if unlocking succeeds and at
                        // least one index was written, as count / 3 triangles.
                        stream.a();
                        if (handle.tryUnlock((byte) 123) && ~count < -1) {
                           FloatModelTransform transform = this.renderer.acquireTransform(1);
                           transform.setScale(scale, 1.0F, scale, 13);
                           transform.translate(-tileX, -tileY, 0);
                           this.renderer.bindTexture(false, TerrainShaders.terrainShader);
                           lc.drawModel(1, count / 3, handle);
                        }
                     }
                  }
               }
            }
         }

         this.renderer.popMatrix((byte) -14);
      }

   }

   /**
    * Turns a pixel rectangle into tile indices by subtracting the one-pixel border and shifting
    * right by 7, which is 128 pixels per tile (each shift constant keeps only its low five bits,
    * all 7). It then marks each existing tile dirty. For example, start 1 and extent 200 cover
    * pixels 0..199 after the border, so tiles 0..1 are marked.
    */
   private final void markDirty(int height, int startX, byte b, int startY, int width) {
      ++markCount;
      if (this.tiles != null) {
         int minRow = -1 + startY >> 95374183;
         int maxRow = -1 + startY + (-1 - -height) >> -876286937;
         if (b <= 88) {
            stride = -46;
         }

         int minCol = -1 + startX >> -1070394777;
         int maxCol = -1 + (width + startX - 1) >> -1254422137;

         // Both index ranges are inclusive at each end; null entries are skipped.
         for (int row = minRow; ~maxRow <= ~row; ++row) {
            TerrainTileModel[] lcs = this.tiles[row];

            for (int col = minCol; maxCol >= col; ++col) {
               if (lcs[col] != null) {
                  lcs[col].dirty = true;
               }
            }
         }
      }

   }

   /**
    * Places the sprite so that its origin plus one lands at (x, y) in the bordered grid, then
    * clips it on all four sides before adding its bytes into tileData.
    */
   final void blendSprite(boolean flag, int x, RenderState2 state, int y) {
      ++addCount;
      ByteRenderState2 sprite = (ByteRenderState2)state;
      int spanY = y + (1 + sprite.originY);
      int spanX = x + (1 + sprite.originX);
      int index = spanX + spanY * this.stride;
      int srcIndex = 0;
      int deltaY = sprite.deltaY;
      int spriteStride = sprite.stride;
      int skipDst = this.stride - spriteStride;
      int skipSrc = 0;
      // Top clip moves the source and destination starts down by adj rows. For example, spanY -2
      // gives adj 3, spanY 1 and three fewer rows.
      if (~spanY >= -1) {
         int adj = -spanY + 1;
         spanY = 1;
         deltaY -= adj;
         index += this.stride * adj;
         srcIndex += spriteStride * adj;
      }

      // Bottom clip trims deltaY so that spanY + deltaY equals tilesX - 1. For example, tilesX
      // 100, spanY 90 and deltaY 20 leave 9 rows, stopping before the last border row.
      if (~this.tilesX >= ~(deltaY + spanY)) {
         deltaY -= -this.tilesX + (1 + deltaY + spanY);
      }

      // Left clip shortens each row by adj and adds adj to both row skips, so every row steps over
      // the cut source columns and the matching destination columns.
      if (~spanX >= -1) {
         int adj = -spanX + 1;
         skipSrc += adj;
         srcIndex += adj;
         index += adj;
         skipDst += adj;
         spanX = 1;
         spriteStride -= adj;
      }

      // Right clip keeps spanX + spriteStride at stride - 1, again widening both skips by the cut
      // amount.
      if (~this.stride >= ~(spanX + spriteStride)) {
         int adj = -this.stride + (1 + (spriteStride + spanX));
         spriteStride -= adj;
         skipDst += adj;
         skipSrc += adj;
      }

      // Nothing is written or marked when clipping leaves no width or no height.
      if (spriteStride > 0 && ~deltaY < -1) {
         TextureLoader.addBytesWithStride(deltaY, sprite.pixels, this.tileData, flag, spriteStride, index, srcIndex, skipSrc, skipDst);
         // The clipped width goes in as markDirty's height and the column start as its startY, so
         // markDirty's first index range follows spanX and spriteStride.
         this.markDirty(spriteStride, spanY, (byte)101, spanX, deltaY);
      }

   }

   /**
    * Builds one model per tile, each starting at pixel 1 + 128 * index to step over the border,
    * and drops models with no triangles so later loops skip them as null.
    */
   final void allocateTiles(boolean flag) {
      ++buildCount;
      this.tiles = new TerrainTileModel[this.columns][this.rows];

      for (int i = 0; i < this.rows; ++i) {
         for (int i1 = 0; ~i1 > ~this.columns; ++i1) {
            this.tiles[i1][i] = new TerrainTileModel(this.renderer, this, this.source, i1, i, this.shift, 1 + 128 * i1, 128 * i + 1);
            if (this.tiles[i1][i].triangleCount == 0) {
               this.tiles[i1][i] = null;
            }
         }
      }

      if (flag) {
         this.columns = -34;
      }

   }

   /**
    * Same placement and clipping as blendSprite, except that x offsets the row and y the column,
    * and the bytes are combined by SpriteBlender.blend instead of being added.
    */
   final void drawSprite(int x, byte mode, RenderState2 state, int y) {
      ++shadeCount;
      ByteRenderState2 sprite = (ByteRenderState2)state;
      int spanY = x + (sprite.originY + 1);
      int spanX = y + (sprite.originX + 1);
      int index = spanY * this.stride + spanX;
      int srcIndex = 0;
      int deltaY = sprite.deltaY;
      int spriteStride = sprite.stride;
      int skipDst = -spriteStride + this.stride;
      int skipSrc = 0;
      if (spanY <= 0) {
         int adj = -spanY + 1;
         spanY = 1;
         srcIndex += adj * spriteStride;
         index += this.stride * adj;
         deltaY -= adj;
      }

      if (this.tilesX <= deltaY + spanY) {
         deltaY -= 1 + spanY - (-deltaY - -this.tilesX);
      }

      if (spanX <= 0) {
         int adj = -spanX + 1;
         srcIndex += adj;
         spanX = 1;
         index += adj;
         skipSrc += adj;
         skipDst += adj;
         spriteStride -= adj;
      }

      if (this.stride <= spanX - -spriteStride) {
         int adj = -this.stride + spriteStride + (spanX - -1);
         skipDst += adj;
         spriteStride -= adj;
         skipSrc += adj;
      }

      int adj = 2 / ((mode - 56) / 34);
      if (spriteStride > 0 && ~deltaY < -1) {
         SpriteBlender.blend(spriteStride, srcIndex, 5, skipDst, index, this.tileData, skipSrc, sprite.pixels, deltaY);
         this.markDirty(spriteStride, spanY, (byte)95, spanX, deltaY);
      }

   }

   /**
    * Clips the sprite like drawSprite but tracks no source offsets, then passes the covered
    * destination bytes to hasGapInRegion; returns false when the clip leaves nothing.
    */
   final boolean hitTestSprite(RenderState2 state, int x, int mode, int y) {
      ++hitCount;
      ByteRenderState2 sprite = (ByteRenderState2)state;
      int spanY = x + (1 + sprite.originY);
      int spanX = y + (1 + sprite.originX);
      int index = spanX + this.stride * spanY;
      int deltaY = sprite.deltaY;
      int spriteStride = sprite.stride;
      int unusedA = 32 / ((mode - -52) / 32);
      if (spanY <= 0) {
         int adj = -spanY + 1;
         spanY = 1;
         deltaY -= adj;
         index += adj * this.stride;
      }

      int skipDst = -spriteStride + this.stride;
      if (~this.tilesX >= ~(spanY + deltaY)) {
         deltaY -= -this.tilesX + 1 + deltaY + spanY;
      }

      if (spanX <= 0) {
         int adj = -spanX + 1;
         spanX = 1;
         skipDst += adj;
         index += adj;
         spriteStride -= adj;
      }

      if (~(spanX - -spriteStride) <= ~this.stride) {
         int adj = -this.stride + spanX - -spriteStride - -1;
         skipDst += adj;
         spriteStride -= adj;
      }

      if (~spriteStride < -1 && deltaY > 0) {
         int eight = 8;
         // The skip passed is the per-row skip plus seven more full rows, together with the
         // constant 8 that is also passed.
         return LocationEntity.hasGapInRegion(skipDst + this.stride * (-1 + eight), spriteStride, index, this.tileData, deltaY, 114, eight);
      } else {
         return false;
      }
   }
}

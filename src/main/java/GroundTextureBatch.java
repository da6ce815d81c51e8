/*
 * Builds and draws one batch of ground triangles that share a texture, texture scale, fog range
 * and vertex offset. Per-vertex colours are written as four-byte records into a native heap buffer
 * through a Stream (allocate, then writeColor and seek), and finish copies them into a vertex
 * buffer. markPixel sets one bit per chosen triangle in a per-tile mask, and uploadBatch turns the
 * masks of the listed tiles into an index buffer and draws it. allocate must precede writeColor
 * and seek, and finish must precede uploadBatch, since finish drops the stream and creates the
 * vertex buffer the draw binds.
 */
import jaclib.memory.Buffer;
import jaclib.memory.Stream;
import jaclib.memory.heap.NativeHeapBuffer;

final class GroundTextureBatch extends LinkedNode {
   static int postMessageCalls;
   static int uploadBatchCalls;
   static int finishCalls;
   static int spareCounter;
   static int seekCalls;
   static int markPixelCalls;
   static int writeColorCalls;
   static int allocateCalls;
   float scale;
   private HardwareToolkit toolkit;
   private NativeHeapBuffer heapBuffer;
   int vertexOffset;
   int clipStart;
   int textureId;
   int clipEnd;

   static final void postMessage(String message, boolean z, byte b) {
      ++postMessageCalls;
      MessageQueue.post(z, message, -1, -1, 24296);
   }

   /**
    * Counts markPixel calls rather than distinct bits, so marking a bit twice only leaves spare
    * room in the index buffer that uploadBatch sizes from it.
    */
   int vertexCount = 0;
   /**
    * Draw order of the ground's batches (TerrainSprite sorts by it): the texture id, then the
    * texture scale, the fog range and the vertex offset, so batches of one texture are drawn
    * together and untextured (-1) ones first.
    */
   long sortKey;
   /**
    * One mask per tile, indexed x + sizeX * z; bit n selects the triangle at entries 3n..3n+2 of
    * that tile's tileIndices, so a mask addresses up to 32 triangles.
    */
   private int[] markedPixels;
   private VertexBuffer vertexBuffer;
   private GlTerrain ground;
   private Stream stream;

   GroundTextureBatch(GlTerrain ground, int textureId, int scale, int clipStart, int clipEnd, int vertexOffset) {
      this.ground = ground;
      this.markedPixels = new int[this.ground.sizeX * this.ground.sizeZ];
      this.scale = scale;
      this.clipEnd = clipEnd;
      this.textureId = textureId;
      this.toolkit = this.ground.toolkit;
      this.vertexOffset = vertexOffset;
      this.clipStart = clipStart;
      // The full texture id fills the top 32 bits and only the low byte of each other value sits
      // below it: texture 5, scale 128, clipStart 0, clipEnd 255, vertexOffset 0 give 0x58000FF00.
      // Values differing only above their low byte share a key.
      this.sortKey = (long) textureId << 32 | (long) (scale & 0xff) << 24 | (long) (clipStart & 0xff) << 16 | (long) (clipEnd & 0xff) << 8 | (long) (vertexOffset & 0xff);
   }

   final void markPixel(int x, int z, int check, int bit) {
      ++markPixelCalls;
      if(check != 131586) {
         this.seek(-2, -94);
      }

      this.markedPixels[x + this.ground.sizeX * z] = BitUtil.or(this.markedPixels[x + this.ground.sizeX * z], 1 << bit);
      ++this.vertexCount;
   }

   final void uploadBatch(byte b, int[] tiles, int count) {
      ++uploadBatchCalls;
      // Three indices per markPixel call bound what the loops below can emit, as long as each tile
      // appears once in tiles.
      IndexBuffer indexBuffer = this.toolkit.createIndexBuffer(3 * this.vertexCount, (byte)104);
      Buffer buffer = indexBuffer.lock((byte)82, true);
      // A null lock result means nothing is written or drawn this call.
      if(buffer != null) {
         Stream indexStream = this.toolkit.createStream(buffer, b - 45);
         int triangles = 0;
         // minIndex and maxIndex start at the signed 16-bit extremes and narrow to the vertices
         // actually referenced, which become the vertex window of drawIndexed.
         int minIndex = 32767;
         if(b != 49) {
            this.toolkit = null;
         }

         int maxIndex = -32768;
         // Both loops do the same walk; they differ only in writing each index with e or with a,
         // as Stream.b() selects.
         if(Stream.b()) {
            for(int n = 0; n < count; ++n) {
               int tile = tiles[n];
               short[] indices = this.ground.tileIndices[tile];
               int mask = this.markedPixels[tile];
               if(mask != 0 && indices != null) {
                  int bit = 0;
                  int pos = 0;
                  // Steps through the tile's list one triangle (three entries) at a time; bit
                  // advances with each triangle, so a clear bit skips its three indices and a set
                  // one emits them as unsigned 16-bit values.
                  while(indices.length > pos) {
                     if((1 << bit++ & mask) == 0) {
                        pos += 3;
                        continue;
                     }

                     ++triangles;

                     for(int k = 0; k < 3; ++k) {
                        int index = indices[pos++] & 0xffff;
                        if(maxIndex < index) {
                           maxIndex = index;
                        }

                        indexStream.e(index);
                        if(index < minIndex) {
                           minIndex = index;
                        }
                     }
                  }
               }
            }
         } else {
            for(int n = 0; n < count; ++n) {
               int tile = tiles[n];
               int mask = this.markedPixels[tile];
               short[] indices = this.ground.tileIndices[tile];
               if(mask != 0 && indices != null) {
                  int bit = 0;
                  int pos = 0;
                  while(indices.length > pos) {
                     if((1 << bit++ & mask) == 0) {
                        pos += 3;
                        continue;
                     }

                     ++triangles;

                     for(int k = 0; k < 3; ++k) {
                        int index = 0xffff & indices[pos++];
                        if(minIndex > index) {
                           minIndex = index;
                        }

                        indexStream.a(index);
                        if(maxIndex < index) {
                           maxIndex = index;
                        }
                     }
                  }
               }
            }
         }

         indexStream.a();
         if(indexBuffer.tryUnlock((byte)116) && triangles > 0) {
            this.toolkit.bindMaterial((this.ground.flags & 8) != 0, 121, this.textureId, (this.ground.flags & 7) != 0);
            if(this.toolkit.fogEnabled) {
               this.toolkit.EA(Integer.MAX_VALUE, this.clipStart, this.clipEnd, this.vertexOffset);
            }

            // Texture coordinates are multiplied by 1/scale on x and z (1/128 for scale 128), with
            // y left unscaled.
            this.toolkit.getTextureMatrix(1).setScale(1.0F / this.scale, 1.0F, 1.0F / this.scale, b - 36);
            this.toolkit.setTextureCombine(0, TextureCombine.defaultMode);
            this.toolkit.setVertexStream(this.vertexBuffer, (byte)77, 1);
            this.toolkit.setVertexDeclaration(14522, this.ground.vertexDeclaration);
            // Draws the emitted triangles over a window starting at minIndex with maxIndex -
            // minIndex + 1 vertices; indices 10, 11, 12 and 12, 13, 10 give 4 vertices from 10.
            this.toolkit.drawIndexed(minIndex, PrimitiveTypes.triangles, (byte)124, 0, triangles, indexBuffer, 1 + (maxIndex + -minIndex));
            this.toolkit.restoreState((byte)-14);
         }
      }

   }

   final void writeColor(int index, int color, int intensity, int check, float factor) {
      if(this.textureId != -1) {
         Material material = this.toolkit.materialLoader.getMaterial(9559, this.textureId);
         int blend = material.colorBlend & 0xff;
         if(blend != 0 && material.blendType != 4) {
            int grey;
            // intensity is clamped: below 0 gives black, 0..127 puts 2 * intensity in every
            // channel (127 gives 0xFEFEFE), above 127 gives white.
            if(intensity >= 0) {
               if(intensity <= 127) {
                  grey = intensity * 131586;
               } else {
                  grey = 16777215;
               }
            } else {
               grey = 0;
            }

            if(blend == 256) {
               color = grey;
            } else {
               // Takes blend/256 of the grey and the rest from the original colour, with green in
               // one masked multiply and red with blue in another; blend 64 mixes a quarter grey
               // with three quarters colour.
               int srcWeight = blend;
               int dstWeight = 256 + -blend;
               color = (0xff0000 & (color & 0xff00) * dstWeight + srcWeight * (grey & 0xff00)) + (~0xff00ff & (0xff00ff & grey) * srcWeight + dstWeight * (color & 0xff00ff)) >> 8;
            }
         }

         int brightness = material.brightness & 0xff;
         if(brightness != 0) {
            // Scales each channel by (256 + brightness) / 256, capping the product at 65535 so the
            // channel tops out at 255 after the shift; brightness 64 turns red 200 into 250.
            brightness += 256;
            int red = brightness * (color >> 16 & 0xff);
            if(red > 65535) {
               red = 65535;
            }

            int green = brightness * ((color & 0xff00) >> 8);
            if(green > 65535) {
               green = 65535;
            }

            int blue = (0xff & color) * brightness;
            if(blue > 65535) {
               blue = 65535;
            }

            color = (blue >> 8) + ((red << 8 & 0xff00ee) - -(green & 0xff00));
         }
      }

      ++writeColorCalls;
      // Each channel is multiplied by factor, truncated and clamped to 0..255, so factor 0.5 turns
      // 201 into 100; exactly 1 skips this.
      if(factor != 1.0F) {
         int red = (color & 0xfffa8b) >> 16;
         int green = (0xffe7 & color) >> 8;
         int blue = 0xff & color;
         int scaledRed = (int)(red * factor);
         if(scaledRed < 0) {
            scaledRed = 0;
         } else if(scaledRed > 255) {
            scaledRed = 255;
         }

         int scaledGreen = (int)(green * factor);
         int scaledBlue = (int)(blue * factor);
         if(scaledGreen < 0) {
            scaledGreen = 0;
         } else if(scaledGreen > 255) {
            scaledGreen = 255;
         }

         if(scaledBlue < 0) {
            scaledBlue = 0;
         } else if(scaledBlue > 255) {
            scaledBlue = 255;
         }

         color = scaledRed << 16 | scaledGreen << 8 | scaledBlue;
      }

      // colorOrder 0 stores blue, green, red at offsets 0..2 of the record, any other value stores
      // red, green, blue; offset 3 is written only by seek.
      this.stream.f(4 * index);
      if(this.toolkit.colorOrder == 0) {
         this.stream.c((byte)color);
         this.stream.c((byte)(color >> 8));
         this.stream.c((byte)(color >> 16));
      } else {
         this.stream.c((byte)(color >> 16));
         this.stream.c((byte)(color >> 8));
         this.stream.c((byte)color);
      }

      if(check != 255) {
         postMessage((String)null, true, (byte)-126);
      }

   }

   /**
    * Four bytes per vertex; the stream covers exactly that range from offset 0.
    */
   final void allocate(int count, byte check) {
      this.heapBuffer = this.toolkit.allocateHeapBuffer(-3317, 4 * count, true);
      ++allocateCalls;
      this.stream = new Stream(this.heapBuffer, 0, count * 4);
      if(check != 122) {
         this.clipEnd = -51;
      }

   }

   /**
    * Moves to the fourth byte of vertex index's record and, only for mode 1, writes 0xFF there.
    */
   final void seek(int mode, int index) {
      ++seekCalls;
      this.stream.f(3 + 4 * index);
      if(mode == 1) {
         this.stream.c(-1);
      }

   }

   /**
    * Copies count four-byte records into a new vertex buffer with stride 4, so count should match
    * the one given to allocate. Heap buffer and stream are then dropped, so writeColor and seek
    * need a fresh allocate.
    */
   final void finish(int count, int check) {
      this.stream.a();
      ++finishCalls;
      this.vertexBuffer = this.toolkit.createVertexBuffer(check - 16025, false);
      this.vertexBuffer.upload(8660, 4 * count, 4, this.heapBuffer);
      this.heapBuffer = null;
      this.stream = null;
      if(check != 16129) {
         this.seek(123, 25);
      }

   }
}

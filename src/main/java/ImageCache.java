/**
 * Shares a fixed number of images, each made of three int arrays of one size, among a possibly
 * larger number of layers. selectLayer maps a layer to an image and sets layerChanged when the
 * returned image last held something other than that layer, so the caller can tell whether it must
 * refill it. The mapping uses one of three modes: one image per layer when the counts match, one
 * image shared by all layers, or ImageSlot entries that are reused from pool in
 * least-recently-used order. getAllLayers works only in the one-image-per-layer mode, and dispose
 * releases everything, after which the cache cannot be used.
 */
final class ImageCache {
   static int layerCalls;
   static int layersCount;
   static int frameCount;
   static int poolCount;
   static int copyCount;
   static int flagCount;
   static int disposeCount;
   static int nextId = 0;
   static int[] offsets = new int[]{1, -1, -1, 1};
   private int[][][] images;
   ActionQueue pool = new ActionQueue();
   private ImageSlot[] layers;
   private int currentLayer;
   boolean layerChanged;
   private int imageCount;
   private int layerCount;
   private int layersCreated;
   static int spareCount;
   static int fillValue;

   static final void resetFlags(byte check) {
      if(check == 49) {
         flagCount++;
         if(ClientState.isEnabled(126)) {
            if(CameraFlags.strings == null) {
               ResourceCache.initStrings(-2);
            }

            ClipState.value = 0;
            GlobalFlags.dirty = true;
         }

      }
   }

   /**
    * Returns null unless check is -1.
    */
   final int[][] selectLayer(int check, int layer) {
      if(check != -1) {
         return (int[][])null;
      }
      layerCalls++;
      if(this.layerCount == this.imageCount) {
         // In full mode the image belongs to the layer permanently, so the image is reported as
         // changed only on the first request, before fullSlot marks the layer.
         this.layerChanged = this.layers[layer] == null;
         this.layers[layer] = ImageSlots.fullSlot;
         return this.images[layer];
      } else if(this.imageCount == 1) {
         // With a single image, any switch between layers reports a change, because the image last
         // held whichever layer was in currentLayer.
         this.layerChanged = layer != this.currentLayer;
         this.currentLayer = layer;
         return this.images[0];
      } else {
         ImageSlot slot = this.layers[layer];
         if(slot == null) {
            this.layerChanged = true;
            // layersCreated counts the images handed out so far; new images are handed out until
            // it reaches imageCount.
            if(this.imageCount <= this.layersCreated) {
               // all images are in use: take over the image of a pooled slot
               ImageSlot pooled = (ImageSlot)this.pool.removeFirst(0);
               slot = new ImageSlot(layer, pooled.imageIndex);
               // Clearing the old layer's entry makes that layer's next request build a new slot
               // and report layerChanged.
               this.layers[pooled.layer] = null;
               pooled.unlink((byte) -89);
            } else {
               slot = new ImageSlot(layer, this.layersCreated);
               ++this.layersCreated;
            }

            this.layers[layer] = slot;
         } else {
            this.layerChanged = false;
         }

         // Every access moves the slot to the back of the pool, so the front holds the slot used
         // longest ago, which is taken over next.
         this.pool.addLast(slot, 116);
         return this.images[slot.imageIndex];
      }
   }

   /**
    * For example, ImageCache(2, 8, 64) gives 8 layers two images, each made of three 64-int
    * arrays.
    */
   ImageCache(int images, int layers, int size) {
      this.currentLayer = -1;
      this.layersCreated = 0;
      this.layerChanged = false;
      this.layerCount = layers;
      this.imageCount = images;
      this.layers = new ImageSlot[this.layerCount];
      this.images = new int[this.imageCount][3][size];
   }

   /**
    * Copies length bytes from src starting at srcOffset into a new length-byte array, starting at
    * destOffset.
    */
   static final byte[] copyRange(int destOffset, int length, int srcOffset, byte[] src) {
      ++copyCount;
      byte[] copy = new byte[length];
      ArrayUtil.copy(src, srcOffset, copy, destOffset, length);
      return copy;
   }

   /**
    * Sets every reference to null and empties the pool, so any later selectLayer or getAllLayers
    * call fails.
    */
   final void dispose(int check) {
      ++disposeCount;
      if(check >= -115) {
         fillValue = 48;
      }

      for(int image = 0; image < this.imageCount; ++image) {
         this.images[image][0] = null;
         this.images[image][1] = null;
         this.images[image][2] = null;
         this.images[image] = (int[][])null;
      }

      this.layers = null;
      this.images = (int[][][])null;
      this.pool.clear(true);
      this.pool = null;
   }

   public static void clearOffsets(int check) {
      offsets = null;
      if(check <= 83) {
         copyRange(66, 54, 2, (byte[])null);
      }

   }

   /**
    * Reads under a lock on Player.sharedBuffer, so the read cannot interleave with other code that
    * locks the same object.
    */
   static final int takePoolValue(byte check) {
      if(check != 70) {
         return 96;
      }
      ++poolCount;
      int value;
      synchronized(Player.sharedBuffer) {
         value = Player.sharedBuffer.readValue(0);
      }
      return value;
   }

   /**
    * Marks every layer with fullSlot, so later selectLayer calls on these layers report no change.
    */
   final int[][][] getAllLayers(int check) {
      if(check == 0) {
         layersCount++;
         if(this.imageCount != this.layerCount) {
            throw new RuntimeException("Can only retrieve a full image cache");
         } else {
            for(int image = 0; image < this.imageCount; ++image) {
               this.layers[image] = ImageSlots.fullSlot;
            }

            return this.images;
         }
      } else {
         return (int[][][])null;
      }
   }
}

final class RenderQueue {
	/** The last pass time of each render worker, written by WorkerState.syncWorkers (sized by WorkerPool.start). */
	static long[] timestamps = new long[2];

   static BitBuffer bufferA;
   static BitBuffer bufferB;
   static long[] timings;
   static int checkCount;
   static int drawCount;
   static int pendingCount;
   static int[] ids;


   static final boolean isSupportedMode(int guard, int mode) {
      ++checkCount;
      if(guard != 31685) {
         releaseStatics(-71);
      }

      // Only modes 2 and 3 count as supported.
      return mode != 2 && mode != 3?false: true;
   }

   /**
    * bufferA ends up null on every call, whatever the guard.
    */
   public static void releaseStatics(int guard) {
      bufferB = null;
      ids = null;
      timings = null;
      if(guard < 68) {
         bufferA = null;
      }

      bufferA = null;
   }

   static final void queueDraw(int index, int x, int offsetY, byte guard, int y, int offsetX, int alpha, int height, int scale, int colour, int rotation, int width) {
      ++drawCount;
      // Draws only when the group is loaded and guard exceeds 125. The FloatTargetA group takes
      // precedence over the LocTables one at the same index.
      if(LocGroupStatus.isLoaded(90, index) && guard > 125) {
         if(FloatTargetA.locTypeGroups[index] != null) {
            ClientRef.client.drawLocs(FloatTargetA.locTypeGroups[index], -1, x, y, width, height, rotation, colour, alpha, offsetX, offsetY, scale);
         } else {
            ClientRef.client.drawLocs(LocTables.locTypeGroups[index], -1, x, y, width, height, rotation, colour, alpha, offsetX, offsetY, scale);
         }

      }
   }

   static {
      bufferA = new BitBuffer(20, 8);
      bufferB = new BitBuffer(69, 3);
      timings = new long[10];
      pendingCount = 0;
      ids = new int[14];
   }

   /**
    * Places an interactive location on the scene: links it into the entity chain of every tile
    * of its rectangle on its plane (tiles are created when missing). Returns false, placing
    * nothing, when the rectangle leaves the tile grid. The flag is not used.
    */
   static final boolean enqueue(SpanningEntity entity, boolean flag) {
      SceneLabelRenderer[][][] tiles = ActiveLayers.currentLayers;
      int plane = entity.plane;
      if (tiles == null || plane < 0 || plane >= tiles.length || entity.minTileX < 0 || entity.minTileY < 0
            || entity.maxTileX >= tiles[plane].length || entity.maxTileY >= tiles[plane][0].length) {
         return false;
      }
      for (int x = entity.minTileX; x <= entity.maxTileX; x++) {
         for (int y = entity.minTileY; y <= entity.maxTileY; y++) {
            SceneLabelRenderer tile = SceneModelQueue.tileFor(plane, x, y);
            ChainNode node = new ChainNode();
            node.entity = entity;
            node.next = tile.chainHead;
            tile.chainHead = node;
         }
      }
      return true;
   }

   /**
    * Location types the low memory scene leaves out unless they are interactive: the wall
    * decorations (types 4 to 8).
    */
   static final boolean isLocVisible(byte check, int type) {
      return type >= 4 && type <= 8;
   }
}

final class RenderQueue {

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
            client.drawLocs(FloatTargetA.locTypeGroups[index], -1, x, y, width, height, rotation, colour, alpha, offsetX, offsetY, scale);
         } else {
            client.drawLocs(LocTables.locTypeGroups[index], -1, x, y, width, height, rotation, colour, alpha, offsetX, offsetY, scale);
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
}

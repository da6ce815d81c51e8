/**
 * A ShapeRasterizer that keeps the PackedNibbles array it is built with; its static helpers
 * install a new ActionQueue in ActionHolder.actionQueue, counting calls in createdCount, or drop
 * the shared timestamps array.
 */
final class BufferedShapeRasterizer extends ShapeRasterizer {

   PackedNibbles[] nibbles;
   static long[] timestamps = new long[100];
   static int createdCount;


   static final void initBuffer(int guard) {
      ActionHolder.actionQueue = new ActionQueue();
      ++createdCount;
      if(guard != 100) {
         timestamps = null;
      }

   }

   public static void clearTimestamps(byte guard) {
      if(guard > -100) {
         timestamps = null;
      }

      timestamps = null;
   }

   BufferedShapeRasterizer(PackedNibbles[] nibbles) {
      this.nibbles = nibbles;
   }
}

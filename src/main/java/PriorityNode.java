/**
 * A LinkedNode with a priority starting at 5, plus enable, size, offset, depth and frame fields;
 * releaseBounds drops both shared BoundedValue instances and the archive entry.
 */
class PriorityNode extends LinkedNode {
   boolean enabled;
   byte priority = 5;
   int width;
   int height;
   int offsetX;
   int offsetY;
   int depth;
   int frame;
   static ArchiveEntry archiveEntry;
   static BoundedValue boundsA = new BoundedValue(42, -1);
   static BoundedValue boundsB = new BoundedValue(72, 11);


   public static void releaseBounds(byte b) {
      boundsB = null;
      boundsA = null;
      if (b != 95) {
         archiveEntry = null;
      }

      archiveEntry = null;
   }

   public PriorityNode() {
   }
}

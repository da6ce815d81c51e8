/**
 * Holds shared scratch values; its static setup allocates a six-int scratch array and zeroes both
 * counters.
 */
final class StaticState {
   static double scratchDouble;
   static int[] scratch;
   static int pendingCount;
   static int frameCounter;

   public static void clearScratch(int flags) {
      scratch = null;
      if(flags > -121) {
         clearScratch(-121);
      }

   }

   static {
      scratch = new int[6];
      pendingCount = 0;
      frameCounter = 0;
      new EmptyLabel("", 73);
   }
}

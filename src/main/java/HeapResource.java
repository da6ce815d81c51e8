/*
 * Wraps a NativeHeap of a given size and keeps static call counters; checkFlags tests a coordinate
 * pair, and releaseHeap calls the heap's b() after possibly clearing the shared bitBuffer.
 */
import jaclib.memory.heap.NativeHeap;

final class HeapResource extends za {

   static int checkCalls;
   static BitBuffer bitBuffer = new BitBuffer(59, 6);
   NativeHeap heap;
   static int flagCalls;
   static int releaseCalls;

   public static void resetPool(byte guard) {
      bitBuffer = null;
      if(guard != -78) {
    	  HeapResource.checkFlags(-68, 55, 52);
      }

   }

   static final boolean checkFlags(int guard, int x, int y) {
      ++checkCalls;
      if(guard != 59) {
         bitBuffer = null;
      }

      // The single & does not short-circuit, so PathFinder.isFlagSet is evaluated even when the
      // combine result is zero.
      return (LongMath.combine(x, y, 0) != 0) & PathFinder.isFlagSet(true, y, x);
   }

   HeapResource(int size) {
      this.heap = new NativeHeap(size);
   }

   final void releaseHeap(int guard) {
      ++releaseCalls;
      if(guard > -91) {
    	  HeapResource.resetPool((byte)-117);
      }

      this.heap.b();
   }
}

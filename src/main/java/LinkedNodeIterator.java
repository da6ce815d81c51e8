/**
 * Walks a LinkedQueue of Effect nodes whose sentinel closes the ring. nextNode returns the first
 * node after the sentinel and remembers its successor; previousNode returns that remembered node
 * and moves on, giving null on reaching the sentinel. Calling nextNode starts or restarts a walk.
 */
final class LinkedNodeIterator {
   private Effect current;
   static int nextCalls = 0;
   static int mode = 2;
   private LinkedQueue queue;
   static int previousCalls = 0;
   static SparseList sparseList = new SparseList();
   static int modeBase = 0;
   static int[] buffer = new int[32];
   static int[] singleBuffer = new int[1];

   final Effect previousNode(byte check) {
      ++previousCalls;
      Effect node = this.current;
      if (check != 30) {
         releaseStatics(-80);
      }

      if(this.queue.sentinel == node) {
         this.current = null;
         return null;
      } else {
         this.current = node.next;
         return node;
      }
   }

   final Effect nextNode(int check) {
      ++nextCalls;
      if (check != 1) {
         releaseStatics(52);
      }

      Effect node = this.queue.sentinel.next;
      if(node == this.queue.sentinel) {
         this.current = null;
         return null;
      } else {
         this.current = node.next;
         return node;
      }
   }

   LinkedNodeIterator(LinkedQueue queue) {
      this.queue = queue;
   }

   public LinkedNodeIterator() {
   }

   /**
    * Clears the shared buffers; any check other than 1 repeats the call once with 1.
    */
   public static void releaseStatics(int check) {
      sparseList = null;
      singleBuffer = null;
      if (check != 1) {
         releaseStatics(1);
      }

      buffer = null;
   }
}

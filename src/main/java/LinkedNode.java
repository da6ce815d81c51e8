/**
 * Node of a doubly linked list. It holds neighbours only while linked.
 */
class LinkedNode extends Effect {
   /** Ground decoration setting copied for the scene build: lights the ground and builds the landscape flags. */
   static boolean detailEnabled;
   static int unlinkCount;
   LinkedNode previous;
   LinkedNode next;
   static int totalCount = 0;
   static int nextCounter;
   static LinkedNodeTable nodeTable = new LinkedNodeTable(16);
   static PendingHandler pending;
   static int nextId;


   public static void clearStatics(int i) {
      nodeTable = null;
      pending = null;
      if (i >= -4) {
         nodeTable = null;
      }

   }

   public LinkedNode() {
   }

   /** True while the node is linked by its LinkedNode links. */
   final boolean isQueued(byte b) {
      return previous != null;
   }

   final void unlink(byte b) {
      ++unlinkCount;
      {
         // A node is treated as linked when previous is set, and next must then be set too, or
         // this throws NullPointerException.
         if (this.previous != null) {
            this.previous.next = this.next;
            this.next.previous = this.previous;
            this.next = null;
            this.previous = null;
         }

      }
   }
}

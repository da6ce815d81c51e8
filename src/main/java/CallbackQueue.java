/**
 * Defers callbacks while a hold count is positive and replays them in insertion order once it
 * drops back to zero. hold raises the count and unhold lowers it, flushing at zero. addCallback
 * either invokes a callback at once with false or appends it to the queue, and flushCallbacks
 * invokes queued entries with true. While paused, addCallback drops callbacks entirely, and every
 * method synchronizes on the class.
 */
final class CallbackQueue {

    private static boolean paused;
    private static ActionQueue callbacks;
    private static int holdCount;


    static {
        paused = false;
        callbacks = new ActionQueue();
        holdCount = 0;
    }

    static final synchronized void setPaused(int mode, boolean paused_b) {
        if(mode > 123)
            paused = paused_b;
    }

    static final synchronized void hold(boolean bool) {
        if(!bool)
            flushCallbacks(110);
        holdCount++;
    }

    // Runs the callback at once unless held, in which case it is queued until released.
    static final synchronized void addCallback(int i, DeferredCallback callback) {
        if(!paused) {
            // A non-zero i takes a hold first. The count is then at least one, so the callback is
            // queued until a matching unhold.
            if(i != 0)
                hold(true);
            // ~holdCount >= -1 holds only when holdCount <= 0. A count of 0 gives ~0 = -1 and runs
            // the callback now; a count of 1 gives -2 and queues it.
            if(~holdCount >= -1) {
                callback.invoke(false);
            } else {
                CallbackNode entry = new CallbackNode();
                entry.callback = callback;
                callbacks.addLast(entry, 1);
            }
        }
    }

    static final synchronized void flushCallbacks(int mode) {
        // (mode + 76) / 48 must be non-zero or this throws ArithmeticException. 110 gives 3 and
        // -128 gives -1.
        int unusedValue = 34 % ((mode - -76) / 48);
        do {
            CallbackNode entry = (CallbackNode)callbacks.peekFirst(1210318848);
            if(entry == null)
                break;
            entry.callback.invoke(true);
            // Unlinking after invoke lets the next peekFirst return the following entry; without
            // it the loop would repeat the same callback forever.
            entry.unlink((byte) -34);
        } while(true);
    }

    static final synchronized void unhold(int mode) {
        holdCount--;
        if(holdCount == 0)
            flushCallbacks(-128);
        // A mode below 5 releases one extra hold by recursing with 118, which stops there.
        if(mode < 5)
            unhold(118);
    }

}

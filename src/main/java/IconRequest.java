/** A request to draw an item icon into the overlay (queued in QueueHolder.overlayQueue). */
final class IconRequest extends LinkedNode {
    int id;
    int count;
    int border;
    int shadow;
    int style;
    boolean usePlayerLook;

    IconRequest() {
    }
}

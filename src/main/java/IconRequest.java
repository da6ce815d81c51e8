/**
 * A request to draw an item icon into the overlay (queued in QueueHolder.overlayQueue). As
 * CacheEntry.drawOverlays hands the fields to LocationModelCache.buildModel: id is the amount
 * shown, count the item id, border the count mode, shadow the outline (1 black, 2 white) and
 * style the drop shadow colour (ExtraSpriteCount.buildModelData).
 */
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

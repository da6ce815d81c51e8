/**
 * Holds an ids and a counts array taken by reference from the constructor; close removes one value
 * equal to this object from the StreamAccessor.containers map. The static table and bounds are
 * made at class load and nulled by releaseStatics.
 */
class SearchPendingState extends SearchUtil {
    static BoundedValue boundsA;
    static BoundedValue boundsB;
    int[] ids;
    int[] counts;
    static ConfigTable table = new ConfigTable(0, 2, 2, 1);
    static int pendingCount = 0;
    static int activeIndex = -1;
    static int updateCount = 0;

    static {
        boundsA = new BoundedValue(9, 1);
        boundsB = new BoundedValue(45, -1);
    }

    public static void releaseStatics(boolean recurse) {
        table = null;
        boundsA = null;
        if (recurse) {
            // The nested call nulls table and boundsA again and skips this branch, so recursion
            // stops after one level.
            releaseStatics(false);
        }
        boundsB = null;
    }

    SearchPendingState(int id, int flags, int[] ids, int[] counts) {
    try {
        this.ids = ids;
        this.counts = counts;
    } catch(RuntimeException runtimeexception) {
        throw ErrorReporter.wrap(runtimeexception, "bda.<init>(" + id + ',' + flags + ',' + (ids != null ? "{...}" : "null") + ',' + (counts != null ? "{...}" : "null") + ')');
    }


    }

    /**
     * Drops this container from the containers the server has sent (StreamAccessor.containers;
     * TextTagReader.closeOverlay). The check is not used.
     */
    final void close(byte check) {
        StreamAccessor.containers.values().remove(this);
    }
}

/** Stream figures. */
final class StreamAccessor {
    static BitBuffer bitBuffer = new BitBuffer(12, -2);
    static int resetCount;
    static int idleCount;

    /** The item containers the server has sent (SlotEntry: the first-commit container SearchPendingState with item ids, -1 empty, and counts), keyed by container id, with bit 32 set for the other player's side (flag). */
    static java.util.HashMap<Long, SlotEntry> containers = new java.util.HashMap<Long, SlotEntry>();

    /** The container id as the server last sent it (flag: the other player's side of a trade), or null. The check is not used. */
    static final SlotEntry getCachedEntry(boolean flag, int id, byte check) {
        return containers.get((long) id | (flag ? 1L << 32 : 0L));
    }
}

/**
 * Abstract cache node whose static helpers queue outgoing frames, mark linked components dirty,
 * decode entity snapshots from a buffer and return a default sprite, each counting its calls.
 */
abstract class RenderState2 extends CacheNode {

    static int updateEntityCalls;
    static int getDefaultSpriteCalls;
    static BoundedValue defaultBounds = new BoundedValue(0, 7);
    static int createSnapshotCalls;
    static int zeroValue = 0;
    static String cachedName = null;
    static int finishPendingTaskCalls;
    static int lastValue;

    public RenderState2() {
    }

    static final void updateEntity(int arg1, LocType arg2) {
        if (arg1 != 0)
            clearCaches((byte) 52);
        updateEntityCalls++;
        // ~x == -6 means typeFlags is 5; only such a type with a linkedId other than -1 marks its
        // component dirty.
        if (~arg2.typeFlags == -6 && arg2.linkedId != -1) {
            ComponentRedraw.markDirty(16886, arg2);
        }
    }

    public static void clearCaches(byte b) {
        if (b > 4) {
            RenderState2.defaultBounds = null;
            RenderState2.cachedName = null;
        }
    }

    static final SpriteNode getDefaultSprite(byte b) {
        getDefaultSpriteCalls++;
        if (b >= -110)
            lastValue = 122;
        return SpriteDefaults.defaultSprite;
    }

    static final void finishPendingTask(OutgoingEntry arg0, int b) {
        finishPendingTaskCalls++;
        if (b >= -6)
            RenderState2.lastValue = 39;
        ClientState.packetQueue.addLast(arg0, 1);
        // The length is read from the write position before the position is rewound to 0, so the
        // frame length and TrafficStats.queuedBytes count the bytes written.
        arg0.length = arg0.buffer.position;
        TrafficStats.queuedBytes += arg0.length;
        arg0.buffer.position = 0;
    }

    static final EntityDefSnapshot createSnapshot(Buffer arg0, int arg1) {
        createSnapshotCalls++;
        if (arg1 != 23582)
            createSnapshot(null, -120);
        DecodedRecord def = RecordCodec.decodeRecord(126, arg0);
        // Read after decodeRecord, so it comes from the bytes following the record; it becomes the
        // snapshot's last field.
        int i = arg0.getMediumSigned((byte) 124);
        return new EntityDefSnapshot(def.id, def.alignment, def.alignMode, def.shortA, def.shortB, i);
    }
}

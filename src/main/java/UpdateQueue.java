/** Deferred work: the ring of entities whose models are refreshed later (ModelUpdateMode.deferred), and the player slots that need an update block. */
final class UpdateQueue {
    /** An entity waiting for its model refresh. */
    static final class Entry {
        SceneEntity entity;
        boolean keepModel;

        final void set(SceneEntity entity, boolean keepModel) {
            this.entity = entity;
            this.keepModel = keepModel;
        }
    }

    static Entry[] entries = new Entry[QueueSettings.defaultWeight];
    /** Player slots with a pending update block. */
    static int[] pendingUpdates = new int[2048];

    static {
        for (int i = 0; i < entries.length; i++)
            entries[i] = new Entry();
    }
}

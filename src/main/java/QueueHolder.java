/** Queues of pending drawing work. */
final class QueueHolder {
    /** Icon requests waiting to be drawn. */
    static ActionQueue overlayQueue = new ActionQueue();
    /** The normal-map texture coordinate kind (TextureDescriptor.getTextureTarget). */
    static EventQueue queueB = new EventQueue();
}

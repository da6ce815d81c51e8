/** Whether model refreshes are queued (UpdateQueue) instead of done at once. */
final class ModelUpdateMode {
    static boolean deferred;
}

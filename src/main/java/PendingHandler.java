/** Work queued to be handled later, in order. */
final class PendingHandler {
    final ActionQueue queue = new ActionQueue();

    PendingHandler() {
    }
}

/** The type of LinkedNode.pending; it holds no work. */
final class PendingHandler {
    PendingHandler() {
    }
}

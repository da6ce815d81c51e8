/** Nodes (keyed by definition id) whose definitions are waiting to be loaded. */
final class PendingLoads {
    static ActionQueue queue = new ActionQueue();
}

/** Width of the open menu. */
final class CallTracker {
    static int unusedCallCount;
}

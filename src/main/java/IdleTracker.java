/** Idle and hover counters. */
final class IdleTracker {
    static int idleCounter;
    static int hoverCount;
}

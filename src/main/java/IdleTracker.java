/** Idle counters; hoverCount: game ticks since the last packet from the server (past 750 the session is dropped). */
final class IdleTracker {
    static int idleCounter;
    static int hoverCount;
}

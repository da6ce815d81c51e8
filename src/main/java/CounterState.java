/** Counters of the game loop. */
final class CounterState {
    static int idleCounter;
    static int spareCount;
}

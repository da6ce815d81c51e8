/** Lock object and cache shared between threads. */
final class SharedState {
    static LinkedCache cache = new LinkedCache(32);
}

/** A login state value. */
final class CachedState {
    static ActiveMode activeMode = new ActiveMode(4, 4);
    static int cachedState;
}

/** Resets the scene state. */
final class SceneResetter {
    static int resetCount;

    static final void reset(int check) {
        resetCount++;
        RegionState.lastValue = -1;
    }
}

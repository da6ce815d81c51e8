/** Resets the scene state. */
final class SceneResetter {
    static int resetCount;

    static final void reset(int check) {
        resetCount++;
        RenderState2.lastValue = -1;
    }
}

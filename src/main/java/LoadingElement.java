/**
 * One element of the loading screen: it loads what it draws, says when that is there, and draws.
 */
interface LoadingElement {
    /** Whether the element's data is in the cache. */
    boolean isAvailable(byte check);

    /** Draws the element; shouldDraw false only updates it. */
    void draw(boolean shouldDraw, int check);

    /** Loads the element's data; call once isAvailable is true. */
    void load(int check);

    /** How far the element is, in percent: 100 once its data is there (TimeSource.updateProgress). */
    default int getPercent(int check) {
        return isAvailable((byte) 0) ? 100 : 0;
    }
}

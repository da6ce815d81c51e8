/**
 * A colour target plus depth target that a renderer draws into instead of its canvas
 * (RenderContext.setFrameTarget).
 */
interface FrameTarget {
    /**
     * Copies span pixels (and depths) of row y starting at x from this target into the renderer's
     * canvas buffer at (offsetX, offsetY); usePixels / useDepth false skip that plane.
     */
    void drawTextured(int x, int y, int offsetX, int offsetY, int span, int depthOffset, boolean usePixels,
            boolean useDepth);

    /** The same copy from the canvas buffer into this target. */
    void drawTexturedAlt(int x, int y, int offsetX, int offsetY, int span, int depthOffset, boolean usePixels,
            boolean useDepth);
}

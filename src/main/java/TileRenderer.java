/** Scene counts of the tile renderer. */
final class TileRenderer {
    static short[] sceneCounts;
    /** How many tile passes Renderbuffer.renderScene asked for (shadow and main). */
    static int passCount;

    /**
     * The tile pass of Renderbuffer.renderScene: secondary is true for the pass over the
     * one-plane secondary layer set (MenuLookup.setShadowPass(true) made it current), false for
     * the main pass; the visible window is ArgChecks.minX..SceneState.mode by
     * SceneBounds.minY..ResourceFiles.readStatus with ModelTransform.visibleGrid. The walk over
     * the scene tiles that draws their ground and entities is not in the first commit (the scene
     * graph is missing), so this only counts the pass.
     */
    static final void renderTiles(boolean secondary, byte[][][] terrainData, int sceneIndex, byte sceneFlags, int cullMask,
            int detailLevel, boolean renderFlag) {
        passCount++;
    }
}

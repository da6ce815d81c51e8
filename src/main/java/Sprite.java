/**
 * The ground of one plane of a map area: a height field of (maxX + 1) x (maxY + 1) corner heights,
 * tileSize world units between corners, that a renderer turns into drawable terrain (TerrainSprite
 * for the hardware renderers, SoftwareSprite for the pure-Java one). Built by
 * RenderContext.createSprite.
 */
abstract class Sprite {
    /** The archive the option (light/texture option) definitions are read from, group 0 (EffectEntry.loadDefinition). */
    static GroupCache definitionArchive;
    /** The archive ToolkitState.setTarget keeps. */
    static GroupCache groupCache;
    /** The mouse as the game loop reads it (ColorPalette.createCanvasPeer on the game canvas). */
    static DefinitionCopier canvasPeer;
    /** The game screen (CanvasPainter sizes the root interface by it unless an override is queued). */
    static final GameScreen screen = new GameScreen();
    /** Shade level of the scene's light environment (FadeEffect fades it to SkinManager.activeSkin.shade; DisplaySettings keeps it as the fade start). */
    static int spriteShade;
    /** Fog depth setting: with fog on, LocationModelCache.renderOverlay passes (originX + 256) << 2 to RenderContext.L as the fog distance. */
    static int originX;
    /** Width and length in tiles. */
    int maxX;
    int maxY;
    /** World units per tile, a power of two. */
    int tileSize;
    /** log2(tileSize). */
    int sizeLog;
    /** Corner heights, indexed [x][y], 0..maxX by 0..maxY. */
    int[][] tileHeights;

    Sprite(int maxX, int maxY, int tileSize, int[][] tileHeights) {
        this.maxX = maxX;
        this.maxY = maxY;
        this.tileSize = tileSize;
        this.tileHeights = tileHeights;
        int log = 0;
        while (1 << log < tileSize) {
            log++;
        }
        this.sizeLog = log;
    }

    /**
     * The ground height at world position (x, y), interpolated between the four corners of the
     * tile holding it. Positions outside the field give 0. check is 19 in every caller.
     */
    final int getHeight(byte check, int y, int x) {
        int tileX = x >> sizeLog;
        int tileY = y >> sizeLog;
        if (tileX < 0 || tileY < 0 || tileX > maxX - 1 || tileY > maxY - 1) {
            return 0;
        }
        int fracX = x & (tileSize - 1);
        int fracY = y & (tileSize - 1);
        int near = fracX * tileHeights[tileX + 1][tileY] + (tileSize - fracX) * tileHeights[tileX][tileY] >> sizeLog;
        int far = fracX * tileHeights[tileX + 1][tileY + 1] + (tileSize - fracX) * tileHeights[tileX][tileY + 1] >> sizeLog;
        return near * (tileSize - fracY) + far * fracY >> sizeLog;
    }

    /** Draws the overlay of tile (x, y) into target. */
    abstract void renderOverlay(RenderState2 target, int x, int y, int baseY, int extra, boolean z);

    /** A renderable of tile (x, y) for the minimap, reusing existing when it fits; null for an empty tile. */
    abstract RenderState2 buildTileRenderable(int x, int y, RenderState2 existing);

    /** Raises the recorded level of tile (x, y) to level. */
    abstract void setHeightLevel(int x, int y, int level);

    /** Draws a shadow texture around tile (x, y). */
    abstract void drawShadow(int x, int y, int radius, boolean[][] visible, boolean z, int textureId, int level);

    /** Draws the tiles from (startX, startY) to (endX, endY) that visible marks. */
    abstract void drawTerrainPass(int originX, int originY, int scale, int startX, int startY, int endX, int endY,
            boolean[][] visible);

    /** Marks tile (x, y) as holding something drawn. */
    abstract void markTile(int x, int y);

    /** Adds the triangles of tile (x, y). */
    abstract void addTriangles(int x, int y, int[] vertexX, int[] vertexHeight, int[] vertexY, int[] vertexLayer,
            int[] triA, int[] triB, int[] triC, int[] colorA, int[] colorB, int[] textureId, int[] brightness,
            int clipStart, int clipEnd, int vertexOffset, boolean z);

    /** Queues a decoration to be drawn with the ground. */
    abstract void queueDecoration(SceneLight source, int[] data);

    /** Whether tile (x, y) has an overlay. */
    abstract boolean hasOverlayAt(RenderState2 target, int x, int y, int baseY, int extra, boolean z);

    /** Draws a flat shadow around tile (x, y). */
    abstract void drawFlatShadow(int x, int y, int radius, boolean[][] visible, boolean z, int level);

    /** Stores the vertices and faces of tile (x, y). */
    abstract void setTileData(int x, int y, int[] offsetsX, int[] heights, int[] offsetsY, int[] layers, int[] colorsA,
            int[] colorsB, int[] textures, int[] brightness, int clipStart, int clipEnd, int vertexOffset,
            boolean markVisible);

    /** Blends the overlay of tile (x, y) into target. */
    abstract void blendOverlay(RenderState2 target, int x, int y, int baseY, int extra, boolean z);

    /** Called once every tile has its data. */
    abstract void finishBuild();

    /** The height of corner (x, y); check is ignored. */
    final int sampleCorner(int check, int x, int y) {
        return tileHeights[x][y];
    }
}

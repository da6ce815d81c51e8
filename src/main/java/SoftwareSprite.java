/**
 * The pure-Java renderer's ground: for each tile the corner triangles given by setTileData (offsets
 * inside the tile, their heights taken from the height field plus any per-corner offset, 16-bit
 * HSL colours per corner, texture ids (-1 none) and the world size one texture spans per corner),
 * drawn gouraud-shaded, a textured corner's triangle with its texture's texels, through the calling
 * thread's RasterState.
 */
final class SoftwareSprite extends Sprite {
    private final SoftwareRenderContext context;
    /** World position of the field's corner (0, 0). */
    private final int offsetX;
    private final int offsetY;
    /** Per tile: corner x offsets, y offsets, height offsets (may be null), colours, textures and texture sizes. */
    private final int[][][] cornerX;
    private final int[][][] cornerY;
    private final int[][][] cornerHeight;
    private final int[][][] cornerColour;
    private final int[][][] cornerTexture;
    private final int[][][] cornerTextureSize;
    /** Highest level set for each tile. */
    private final byte[][] levels;
    /** Tiles marked as holding something drawn. */
    private final boolean[][] marked;
    /** Decorations queued with their data, drawn by nobody in the pure-Java renderer yet. */
    private final java.util.ArrayList<Object[]> decorations = new java.util.ArrayList<>();

    SoftwareSprite(SoftwareRenderContext context, int offsetX, int offsetY, int width, int length, int[][] tileHeights,
            int[][] tileColours, int tileSize) {
        super(width, length, tileSize, tileHeights);
        this.context = context;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        cornerX = new int[width][length][];
        cornerY = new int[width][length][];
        cornerHeight = new int[width][length][];
        cornerColour = new int[width][length][];
        cornerTexture = new int[width][length][];
        cornerTextureSize = new int[width][length][];
        levels = new byte[width][length];
        marked = new boolean[width][length];
    }

    @Override
    final void setTileData(int x, int y, int[] offsetsX, int[] heights, int[] offsetsY, int[] layers, int[] colorsA,
            int[] colorsB, int[] textures, int[] brightness, int clipStart, int clipEnd, int vertexOffset,
            boolean markVisible) {
        cornerX[x][y] = offsetsX;
        cornerY[x][y] = offsetsY;
        cornerHeight[x][y] = heights;
        cornerColour[x][y] = colorsA;
        cornerTexture[x][y] = textures;
        cornerTextureSize[x][y] = brightness;
        if (markVisible) {
            marked[x][y] = true;
        }
    }

    /** Flattens the indexed triangles into three corners each and stores them with setTileData. */
    @Override
    final void addTriangles(int x, int y, int[] vertexX, int[] vertexHeight, int[] vertexY, int[] vertexLayer, int[] triA,
            int[] triB, int[] triC, int[] colorA, int[] colorB, int[] textureId, int[] brightness, int clipStart, int clipEnd,
            int vertexOffset, boolean z) {
        int length = colorA.length;
        int[] outX = new int[3 * length];
        int[] outY = new int[3 * length];
        int[] outHeight = vertexHeight == null ? null : new int[3 * length];
        int[] outColour = new int[3 * length];
        int[] outTexture = new int[3 * length];
        int[] outTextureSize = new int[3 * length];
        int k = 0;
        for (int t = 0; t < length; t++) {
            int[] corners = {triA[t], triB[t], triC[t]};
            for (int corner : corners) {
                outX[k] = vertexX[corner];
                outY[k] = vertexY[corner];
                if (outHeight != null) {
                    outHeight[k] = vertexHeight[corner];
                }
                outColour[k] = colorA[t];
                outTexture[k] = textureId[t];
                outTextureSize[k] = brightness[t];
                k++;
            }
        }
        setTileData(x, y, outX, outHeight, outY, null, outColour, null, outTexture, outTextureSize, clipStart, clipEnd, vertexOffset, z);
    }

    @Override
    final void setHeightLevel(int x, int y, int level) {
        if (level > (levels[x][y] & 0xff)) {
            levels[x][y] = (byte) level;
        }
    }

    @Override
    final void markTile(int x, int y) {
        marked[x][y] = true;
    }

    @Override
    final void queueDecoration(SceneLight source, int[] data) {
        decorations.add(new Object[] {source, data});
    }

    @Override
    final void finishBuild() {
    }

    /** The pure-Java ground keeps no separate overlay layer. */
    @Override
    final void renderOverlay(RenderState2 target, int x, int y, int baseY, int extra, boolean z) {
    }

    @Override
    final void blendOverlay(RenderState2 target, int x, int y, int baseY, int extra, boolean z) {
    }

    @Override
    final boolean hasOverlayAt(RenderState2 target, int x, int y, int baseY, int extra, boolean z) {
        return false;
    }

    /** The pure-Java ground builds no per-tile renderables; every tile gives null. */
    @Override
    final RenderState2 buildTileRenderable(int x, int y, RenderState2 existing) {
        return null;
    }

    /** Draws the tiles within radius of tile (x, y) that visible marks (indexed from x - radius). */
    @Override
    final void drawShadow(int x, int y, int radius, boolean[][] visible, boolean z, int textureId, int level) {
        drawAround(x, y, radius, visible);
    }

    @Override
    final void drawFlatShadow(int x, int y, int radius, boolean[][] visible, boolean z, int level) {
        drawAround(x, y, radius, visible);
    }

    private final void drawAround(int x, int y, int radius, boolean[][] visible) {
        for (int tileX = Math.max(0, x - radius); tileX <= Math.min(maxX - 1, x + radius); tileX++) {
            for (int tileY = Math.max(0, y - radius); tileY <= Math.min(maxY - 1, y + radius); tileY++) {
                if (visible != null) {
                    int vx = tileX - x + radius;
                    int vy = tileY - y + radius;
                    if (vx < 0 || vy < 0 || vx >= visible.length || vy >= visible[vx].length || !visible[vx][vy]) {
                        continue;
                    }
                }
                drawTile(tileX, tileY, false, 0, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Draws the tiles from (startX, startY) to (endX, endY) (exclusive) that visible marks (indexed
     * from startX, startY) seen from above: one tile is scale / 128 pixels wide, placed from
     * (originX, originY).
     */
    @Override
    final void drawTerrainPass(int originX, int originY, int scale, int startX, int startY, int endX, int endY,
            boolean[][] visible) {
        for (int tileX = Math.max(0, startX); tileX < Math.min(maxX, endX); tileX++) {
            for (int tileY = Math.max(0, startY); tileY < Math.min(maxY, endY); tileY++) {
                if (visible != null && !visible[tileX - startX][tileY - startY]) {
                    continue;
                }
                drawTile(tileX, tileY, true, originX, originY, scale, startX, startY);
            }
        }
    }

    private final void drawTile(int tileX, int tileY, boolean flat, int originX, int originY, int scale, int startX,
            int startY) {
        int[] xs = cornerX[tileX][tileY];
        int[] ys = cornerY[tileX][tileY];
        int[] colours = cornerColour[tileX][tileY];
        if (xs == null || ys == null || colours == null) {
            return;
        }
        TerrainRenderer thread = context.getContextForThread(Thread.currentThread());
        if (thread == null) {
            return;
        }
        RasterState raster = thread.raster;
        int[] heights = cornerHeight[tileX][tileY];
        int[] textures = cornerTexture[tileX][tileY];
        int[] table = SoftwareModelRenderer.rgbTable();
        float[] sx = new float[3];
        float[] sy = new float[3];
        float[] sz = new float[3];
        int[] rgb = new int[3];
        ModelTransformImpl camera = context.transform;
        for (int corner = 0; corner + 2 < xs.length; corner += 3) {
            boolean drawable = true;
            for (int i = 0; i < 3; i++) {
                int c = corner + i;
                int worldX = (tileX << sizeLog) + xs[c];
                int worldZ = (tileY << sizeLog) + ys[c];
                rgb[i] = table[colours[c] & 0xffff];
                if (flat) {
                    sx[i] = originX + (float) (worldX - (startX << sizeLog)) * scale / (128 << sizeLog);
                    sy[i] = originY + (float) (worldZ - (startY << sizeLog)) * scale / (128 << sizeLog);
                    sz[i] = 1.0F;
                    continue;
                }
                int worldY = getHeight((byte) 19, worldZ, worldX) + (heights != null ? heights[c] : 0);
                int px = worldX + offsetX;
                int pz = worldZ + offsetY;
                float cx = camera.m00 * px + camera.m01 * worldY + camera.m02 * pz + camera.m03;
                float cy = camera.m10 * px + camera.m11 * worldY + camera.m12 * pz + camera.m13;
                float cz = camera.m20 * px + camera.m21 * worldY + camera.m22 * pz + camera.m23;
                if (cz < context.nearClip || cz > context.farClip) {
                    drawable = false;
                    break;
                }
                sx[i] = context.originX + context.projScaleX * cx / cz;
                sy[i] = context.originY + context.projScaleY * cy / cz;
                sz[i] = cz;
            }
            if (!drawable) {
                continue;
            }
            raster.transparency = 0;
            raster.additive = false;
            raster.texels = textures == null || textures[corner] == -1 ? null : context.getTexturePixels(textures[corner]);
            for (int i = 0; raster.texels != null && i < 3; i++) {
                // The texture repeats every cornerTextureSize world units along x and z.
                float texelsPerUnit = (float) Math.sqrt(raster.texels.length) / cornerTextureSize[tileX][tileY][corner + i];
                raster.textureU[i] = ((tileX << sizeLog) + xs[corner + i]) * texelsPerUnit;
                raster.textureV[i] = ((tileY << sizeLog) + ys[corner + i]) * texelsPerUnit;
            }
            int ox = context.clipMinX;
            int oy = context.clipMinY;
            raster.drawShadedTriangle((int) sy[0] - oy, (int) sy[1] - oy, (int) sy[2] - oy, (int) sx[0] - ox, (int) sx[1] - ox,
                    (int) sx[2] - ox, (int) sz[0], (int) sz[1], (int) sz[2], rgb[0], rgb[1], rgb[2]);
        }
        raster.texels = null;
    }
}

/** Scene counts of the tile renderer, and the tile walk that draws the scene. */
final class TileRenderer {
    static short[] sceneCounts;
    /** How many tile passes Renderbuffer.renderScene asked for (shadow and main). */
    static int passCount;

    /**
     * The tile pass of Renderbuffer.renderScene: secondary is true for the pass over the
     * one-plane secondary layer set (MenuLookup.setBusy(true) made it current), false for
     * the main pass. For each plane up to the one drawn (PlaneState.plane), the ground of the
     * current layer set (SpriteRegistry.sprites) is drawn around the view origin within the view
     * radius where ModelTransform.visibleGrid shows it, then each tile of the visible window
     * (ArgChecks.minX..SceneState.mode by SceneBounds.minY..ResourceFiles.readStatus, clipped to the
     * radius) draws its objects: the ground decoration, the walls, the wall decorations and the
     * entities of its chain (an entity on several tiles once, from its first tile in the window),
     * and those of the tile a bridge keeps below it. The other arguments are not used.
     */
    static final void renderTiles(boolean secondary, byte[][][] terrainData, int sceneIndex, byte sceneFlags, int cullMask,
            int detailLevel, boolean renderFlag) {
        passCount++;
        RenderContext context = DisplayList.renderContext;
        SceneLabelRenderer[][][] tiles = ActiveLayers.currentLayers;
        Sprite[] grounds = SpriteRegistry.sprites;
        boolean[][] visible = ModelTransform.visibleGrid;
        if (context == null || tiles == null || visible == null) {
            return;
        }
        int originX = OriginEffect.originOffset;
        int originY = ViewOrigin.originOffsetY;
        int radius = EntityDefSub1.viewRadius;
        int minX = Math.max(ArgChecks.minX, originX - radius);
        int minY = Math.max(SceneBounds.minY, originY - radius);
        int maxX = Math.min(SceneState.mode, originX + radius + 1);
        int maxY = Math.min(ResourceFiles.readStatus, originY + radius + 1);
        for (int plane = 0; plane < tiles.length && plane <= PlaneState.plane; plane++) {
            if (grounds != null && plane < grounds.length && grounds[plane] != null) {
                grounds[plane].drawFlatShadow(originX, originY, radius, visible, false, plane);
            }
            for (int x = minX; x < maxX; x++) {
                for (int y = minY; y < maxY; y++) {
                    int vx = x - originX + radius;
                    int vy = y - originY + radius;
                    if (vx >= visible.length || vy >= visible[vx].length || !visible[vx][vy]) {
                        continue;
                    }
                    SceneLabelRenderer tile = tiles[plane][x][y];
                    if (tile != null) {
                        if (tile.parent != null) {
                            drawTile(context, tile.parent, x, y, minX, minY);
                        }
                        drawTile(context, tile, x, y, minX, minY);
                    }
                }
            }
        }
    }

    /** Draws the objects of one tile at (x, y) of the window starting at (minX, minY). */
    private static void drawTile(RenderContext context, SceneLabelRenderer tile, int x, int y, int minX, int minY) {
        PointEntity[] objects = { tile.groundObject, tile.primaryIcon, tile.secondaryIcon, tile.maskA, tile.maskB };
        for (PointEntity object : objects) {
            if (object != null) {
                object.buildModel(context, -8964);
            }
        }
        for (ChainNode node = tile.chainHead; node != null; node = node.next) {
            SpanningEntity entity = node.entity;
            if (entity != null && (x == entity.minTileX || x == minX) && (y == entity.minTileY || y == minY)) {
                entity.buildModel(context, -8964);
            }
        }
    }
}

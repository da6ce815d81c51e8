final class SceneRenderer extends EffectEntry {
    static int updateCount;
    static int cycleCount = 0;
    static int[] cachedIds;
    static int[] cachedFlags;

    /**
     * Whole seconds since the epoch at construction, taken from a millisecond clock.
     */
    int startTimeSeconds = (int) (SystemUtils.currentTime((byte) 47) / 1000L);
    short code;
    String name;

    SceneRenderer(String name, int code) {
        this.name = name;
        // Narrowed to 16 bits, so codes outside the short range wrap.
        this.code = (short) code;
    }

    /**
     * Draws loc models on the target's tiles and neighbours, on plane and plane + 1, offset from
     * the footprint centre.
     */
    static final void renderLocModels(SceneEntity target, int plane, int baseX, int baseY, int sizeX, int sizeY) {
        boolean first = true;
        int startX = baseX;
        int endX = baseX + sizeX;
        int minY = baseY - 1;
        int maxY = baseY + sizeY;
        // If plane is the hidden plane, first stays true for plane + 1, so that level gets the
        // first-level tile filter.
        for (int level = plane; level <= plane + 1; level++) {
            if (level != HiddenPlaneHolder.hiddenPlane) {
                for (int x = startX; x <= endX; x++) {
                    if (x >= 0 && x < SceneWidthHolder.sceneWidth) {
                        for (int y = minY; y <= maxY; y++) {
                            if (y >= 0 && y < SceneLengthHolder.sceneLength
                                    && (!first || x >= endX || y >= maxY || y < baseY && x != baseX)) {
                                SceneLabelRenderer label = TileGrid.tiles[level][x][y];
                                if (label != null) {
                                    // Height of this tile's corner average relative to the base
                                    // tile's. Example: corners 100, 100, 120, 120 against a base
                                    // averaging 100 gives 10. Integer division truncates.
                                    int light = (GroundHolder.grounds[level].getTileHeight(-125, x, y)
                                            + GroundHolder.grounds[level].getTileHeight(-93, x + 1, y)
                                            + GroundHolder.grounds[level].getTileHeight(-95, x, y + 1)
                                            + GroundHolder.grounds[level].getTileHeight(-92, x + 1, y + 1)) / 4
                                            - (GroundHolder.grounds[plane].getTileHeight(-92, baseX, baseY)
                                            + GroundHolder.grounds[plane].getTileHeight(-127, baseX + 1, baseY)
                                            + GroundHolder.grounds[plane].getTileHeight(-109, baseX, baseY + 1)
                                            + GroundHolder.grounds[plane].getTileHeight(-128, baseX + 1, baseY + 1)) / 4;
                                    TileEntity primaryModel = label.primary;
                                    TileEntity secondaryModel = label.secondary;
                                    if (primaryModel != null
                                            && primaryModel.isRenderable((byte) -111)) {
                                        target.applyTransform(first, 12473, primaryModel, RenderContextHolder.activeContext,
                                                (x - baseX) * TileSizeHolder.tileSize + (1 - sizeX) * HalfTileSizeHolder.halfTileSize,
                                                (y - baseY) * TileSizeHolder.tileSize + (1 - sizeY) * HalfTileSizeHolder.halfTileSize, light);
                                    }
                                    if (secondaryModel != null
                                            && secondaryModel.isRenderable((byte) -113)) {
                                        target.applyTransform(first, 12473, secondaryModel, RenderContextHolder.activeContext,
                                                (x - baseX) * TileSizeHolder.tileSize + (1 - sizeX) * HalfTileSizeHolder.halfTileSize,
                                                (y - baseY) * TileSizeHolder.tileSize + (1 - sizeY) * HalfTileSizeHolder.halfTileSize, light);
                                    }
                                    // Multi-tile entities are linked from every tile they cover.
                                    // Draw each only from its min corner, or from the first
                                    // scanned column or row when that corner lies outside the
                                    // scan.
                                    for (ChainNode node = label.entityChain; node != null; node = node.next) {
                                        AreaEntity entry = node.entity;
                                        if (entry != null
                                                && entry.isRenderable((byte) -89)
                                                && (x == entry.minX || x == startX)
                                                && (y == entry.minY || y == minY)) {
                                            // Bounds are inclusive, so minX 3 and maxX 4 give a
                                            // width of 2.
                                            int entryWidth = entry.maxX
                                                    - entry.minX + 1;
                                            int entryHeight = entry.maxY
                                                    - entry.minY + 1;
                                            target.applyTransform(first, 12473, entry, RenderContextHolder.activeContext,
                                                    (entry.minX - baseX) * TileSizeHolder.tileSize
                                                    + (entryWidth - sizeX) * HalfTileSizeHolder.halfTileSize,
                                                    (entry.minY - baseY) * TileSizeHolder.tileSize
                                                    + (entryHeight - sizeY) * HalfTileSizeHolder.halfTileSize, light);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The next level scans one more column to the left, and later levels no longer use
                // the first-level skip.
                startX--;
                first = false;
            }
        }
    }

    public static void clearCaches(int flag) {
        cachedIds = null;
        cachedFlags = null;
        if (flag != -27444) {
            cachedFlags = null;
        }
    }

    static final void refreshActor(Actor actor, byte b) {
        if (!(actor instanceof NpcActor)) {
            if (actor instanceof PlayerActor) {
                PlayerActor playerActor = (PlayerActor) actor;
                PlayerSceneHandler.refreshPlayer(playerActor, (byte) 14,
                        ~playerActor.plane != ~LocalPlayerHolder.localPlayer.plane);
            }
        } else {
            NpcActor npcActor = (NpcActor) actor;
            // NPCs without a definition are not refreshed.
            if (npcActor.definition != null) {
                NpcSceneHandler.refreshNpc(~npcActor.plane != ~LocalPlayerHolder.localPlayer.plane, (byte) 125,
                        npcActor);
            }
        }
        if (b >= 117) {
            updateCount++;
        }
    }
}

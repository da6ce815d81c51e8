final class SceneRenderer extends EffectEntry {
	/** Third point of each blend-set tile shape triangle (see TileShapeTables). */
	static int[][] shapeIndexD = TileShapeTables.blendC;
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

    /** The status every loading step source reports (StatusChecker, StatusProbe). */
    static SceneRenderer defaultInstance = new SceneRenderer("", 0);
    /** Outgoing packet: a component used on a component (HealthBarDefs.queueObjectUpdate; int, short, three shorts, int = 16 bytes). Its opcode is not in the first commit; 98 is chosen for the server stand-in. */
    static BoundedValue boundedValue = new BoundedValue(98, 16);

    /** The owner types of the ChannelFormat instances (ChannelFormat.setOwner checks an owner reports its format's type). */
    static SceneRenderer STANDARD = new SceneRenderer("standard", 0);
    static SceneRenderer GROUPED = new SceneRenderer("grouped", 1);
    static SceneRenderer EXTENDED = new SceneRenderer("extended", 2);
    static SceneRenderer SPECIAL = new SceneRenderer("special", 3);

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
                    if (x >= 0 && x < MapBounds.sizeY) {
                        for (int y = minY; y <= maxY; y++) {
                            if (y >= 0 && y < ZoneState.sizeZ
                                    && (!first || x >= endX || y >= maxY || y < baseY && x != baseX)) {
                                SceneLabelRenderer label = ActiveLayers.currentLayers[level][x][y];
                                if (label != null) {
                                    // Height of this tile's corner average relative to the base
                                    // tile's. Example: corners 100, 100, 120, 120 against a base
                                    // averaging 100 gives 10. Integer division truncates.
                                    int light = (SpriteRegistry.sprites[level].sampleCorner(-125, x, y)
                                            + SpriteRegistry.sprites[level].sampleCorner(-93, x + 1, y)
                                            + SpriteRegistry.sprites[level].sampleCorner(-95, x, y + 1)
                                            + SpriteRegistry.sprites[level].sampleCorner(-92, x + 1, y + 1)) / 4
                                            - (SpriteRegistry.sprites[plane].sampleCorner(-92, baseX, baseY)
                                            + SpriteRegistry.sprites[plane].sampleCorner(-127, baseX + 1, baseY)
                                            + SpriteRegistry.sprites[plane].sampleCorner(-109, baseX, baseY + 1)
                                            + SpriteRegistry.sprites[plane].sampleCorner(-128, baseX + 1, baseY + 1)) / 4;
                                    PointEntity primaryModel = label.primaryIcon;
                                    PointEntity secondaryModel = label.secondaryIcon;
                                    if (primaryModel != null
                                            && primaryModel.isBlocked((byte) -111)) {
                                        target.applyTransform(first, 12473, primaryModel, SceneState.activeContext,
                                                (x - baseX) * OffsetConfig.tileSize + (1 - sizeX) * FontCacheBank.halfTile,
                                                (y - baseY) * OffsetConfig.tileSize + (1 - sizeY) * FontCacheBank.halfTile, light);
                                    }
                                    if (secondaryModel != null
                                            && secondaryModel.isBlocked((byte) -113)) {
                                        target.applyTransform(first, 12473, secondaryModel, SceneState.activeContext,
                                                (x - baseX) * OffsetConfig.tileSize + (1 - sizeX) * FontCacheBank.halfTile,
                                                (y - baseY) * OffsetConfig.tileSize + (1 - sizeY) * FontCacheBank.halfTile, light);
                                    }
                                    // Multi-tile entities are linked from every tile they cover.
                                    // Draw each only from its min corner, or from the first
                                    // scanned column or row when that corner lies outside the
                                    // scan.
                                    for (ChainNode node = label.chainHead; node != null; node = node.next) {
                                        SpanningEntity entry = node.entity;
                                        if (entry != null
                                                && entry.isBlocked((byte) -89)
                                                && (x == entry.minTileX || x == startX)
                                                && (y == entry.minTileY || y == minY)) {
                                            // Bounds are inclusive, so minX 3 and maxX 4 give a
                                            // width of 2.
                                            int entryWidth = entry.maxTileX
                                                    - entry.minTileX + 1;
                                            int entryHeight = entry.maxTileY
                                                    - entry.minTileY + 1;
                                            target.applyTransform(first, 12473, entry, SceneState.activeContext,
                                                    (entry.minTileX - baseX) * OffsetConfig.tileSize
                                                    + (entryWidth - sizeX) * FontCacheBank.halfTile,
                                                    (entry.minTileY - baseY) * OffsetConfig.tileSize
                                                    + (entryHeight - sizeY) * FontCacheBank.halfTile, light);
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
        if (!(actor instanceof Npc)) {
            if (actor instanceof Player) {
                Player playerActor = (Player) actor;
                PlayerSceneHandler.refreshPlayer(playerActor, (byte) 14,
                        ~playerActor.plane != ~LocalPlayerHolder.localPlayer.plane);
            }
        } else {
            Npc npcActor = (Npc) actor;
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

    /**
     * Draws the game world into the width by height view at (x, y): takes last frame's actors off
     * the scene tiles and puts the players and npcs on again, places the camera behind the local
     * player (placeCamera), clears the view's depth and draws the scene from there on the local
     * player's plane with Renderbuffer.renderScene after moving the projectiles and spot
     * animations, and draws the overhead labels unless background is set (the scene behind the
     * login and lobby screens, states 3 and 7, which has no actors). The check is not used.
     */
    static final void renderWorld(int x, byte check, int width, boolean background, int height, int y) {
        RenderContext context = DisplayList.renderContext;
        if (context == null) {
            return;
        }
        EntityPlacer.clear();
        for (int i = 0; i < ClientState.playerCount; i++) {
            Player player = PlayerList.players[PlayerList.playerIndices[i]];
            if (player != null && player != LocalPlayerHolder.localPlayer) {
                refreshActor(player, (byte) 117);
            }
        }
        if (LocalPlayerHolder.localPlayer != null) {
            refreshActor(LocalPlayerHolder.localPlayer, (byte) 117);
        }
        for (int i = 0; i < EntityCounter.count; i++) {
            NpcNode node = (NpcNode) NpcRegistry.npcs.get(SettingsWriter.visibleIds[i], 0);
            if (node != null && node.npc != null) {
                refreshActor(node.npc, (byte) 117);
            }
        }
        // The projectiles and spot animations move by the ticks run since the last frame
        // (StatusChecker.lastValue) and go on the tiles they have reached; the light environment
        // fade goes on.
        ShadowTextureOp.updateEntities((byte) -118);
        ClipState.processActorQueue(10);
        FadeEffect.updateFadeTransition(13298);
        context.setClip(x, y, width, height);
        context.ya();
        placeCamera(context, x + width / 2, y + height / 2);
        int plane = LocalPlayerHolder.localPlayer == null ? 0 : LocalPlayerHolder.localPlayer.plane;
        Renderbuffer.renderScene(0, CameraOrbit.spareB, plane, CameraPosition.unusedStamp, (byte[][][]) null, null, null, null, null, null, 0, (byte) 0, 0, 0, true, false, -1, 0, true);
        // A press on the ground walks there (through the view just drawn).
        PathFinder.walkToPress(x, y, width, height);
        // The particle systems are advanced by SceneUpdater.updateScene, on the game cycle clock.
        if (!background) {
            SceneLabelRenderer.drawEntityLabels(x, y, 0, 0, width, 1, height);
        }
    }

    /**
     * The camera follows the local player: the focus is the player's position, 200 above the
     * ground under it (as PathFinder.updateCamera takes it), the pitch the camera pitch raised to
     * the terrain's limit (LocationDefinitionCache.adjustCameraZoom: Registry.cameraZoom >> 8), the
     * yaw the camera yaw, and the distance from the pitch as the transition camera works it out;
     * MenuLayout.updateCamera places the camera (the camera statics). The view transform of the
     * context looks from there, projected about the view's centre (centreX, centreY) at the zoom's
     * scale (Projection.zoomedScale), out to the drawn window's radius. Without a local player the
     * camera stays where it is.
     */
    static final void placeCamera(RenderContext context, int centreX, int centreY) {
        Player self = LocalPlayerHolder.localPlayer;
        if (self != null) {
            CameraFocus.lastSetting = self.worldX;
            CameraTarget.resetCount = self.worldY;
            LocationDefinitionCache.adjustCameraZoom(false);
            int pitch = Math.max(CameraPitch.cameraPitch, Registry.cameraZoom >> 8);
            int height = TerrainHeights.heightAt(false, self.worldY, self.plane, self.worldX) - 200;
            // A zoom setting of 384 is the middle of the zoom range.
            MenuLayout.updateCamera(false, height, (pitch >> 3) * 3 + 600 << 2, self.worldX, 384, self.worldY, pitch,
                    (int) CameraState.yaw & 16383);
        }
        ModelTransform camera = context.createTransform();
        // The view looks down (the height axis points down) and turns against the yaw.
        camera.setEulerRotation(CameraOrbit.spareB, CameraElevation.elevation, CameraPosition.unusedStamp, -CameraZoom.spareC,
                -CameraAngle.updateCount, 0);
        context.setModelTransform(camera);
        context.DA(centreX, centreY, Projection.zoomedScale, Projection.zoomedScale);
        // Depth is kept out to the drawn window's radius.
        context.f(50, EntityDefSub1.viewRadius << EventTypeTable.tileShift);
    }
}

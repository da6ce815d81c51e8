/**
 * Places a location's model in the 3D scene and also holds static helpers for the world map and
 * the player's zone. Each instance wraps a LocationRenderer that supplies the model; preload,
 * render and isMouseOver each fetch that model, translate it to the stored world position and hand
 * it to the toolkit, and render records a Renderable bounds object that getBounds returns later.
 * The static drawMapElement projects a map element's polygon bounds, icon and label to screen
 * space, culls what falls outside the view and queues the bounds of what it draws. updateZoneFlag
 * sets ZoneState.zoneFlag from the local player's position.
 */
final class LocEffect extends PlacedEntity implements SceneLoc {
    static CacheEntry cachedEntry;
    static IndexedCache indexedCache = new IndexedCache(80, 0);
    static SceneResource sceneResource;
    static ResourceTable resourceTable = null;
    /**
     * Each counter below is incremented by the method its name points to.
     */
    static int mergeNormalsCalls;
    static int preloadCalls;
    static int isMouseOverCalls;
    static int isReadyCalls;
    static int canMergeNormalsCalls;
    static int attachModelCalls;
    static int getLocIdCalls;
    static int validateCalls;
    static int updateZoneFlagCalls;
    static int getRotationCalls;
    static int drawMapElementCalls;
    static int renderCalls;
    static int getTopHeightCalls;
    static int getBoundsCalls;
    static int detachModelCalls;
    static int getShapeCalls;
    static int requiresRedrawCalls;
    static int usesEffectsCalls;
    static int onRemoveCalls;
    static int getBottomHeightCalls;
    static int spareCounter;
    static int idleCounter;
    static int resetCounter;
    static String[] textLines = new String[100];

    /**
     * Draws a map element's icon and label and queues its screen bounds.
     * Returns true when the element lies outside the visible map area.
     */
    static final boolean drawMapElement(int offsetY, MapElement element, int offsetX, boolean check,
            MapElementType type, RenderContext toolkit) {
        try {
            drawMapElementCalls++;
            // The extremes start inverted so that the first bounds found replace them; if the type
            // has no polygon, sprite or loaded font they stay inverted and the element is culled.
            int minX = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int minY = Integer.MAX_VALUE;
            int maxY = Integer.MIN_VALUE;
            if (type.polygon != null) {
                // Maps world coordinates linearly into the view rectangle, e.g. area 0..1000 onto
                // view 0..500 turns worldX + boundsMaxX = 400 into viewLeft + 200. Y is measured
                // up from viewBottom, so the world's minimum Y yields the screen maxY.
                maxX = WorldMap.viewLeft - -((element.worldX + (type.boundsMaxX - WorldMap.areaLeft))
                        * (-WorldMap.viewLeft + WorldMap.viewRight) / (WorldMap.areaRight + -WorldMap.areaLeft));
                minX = WorldMap.viewLeft + (-WorldMap.areaLeft + element.worldX + type.boundsMinX)
                        * (WorldMap.viewRight + -WorldMap.viewLeft) / (-WorldMap.areaLeft + WorldMap.areaRight);
                maxY = WorldMap.viewBottom - (WorldMap.viewBottom - WorldMap.viewTop)
                        * (-WorldMap.areaBottom + (element.worldY + type.boundsMinY))
                        / (-WorldMap.areaBottom + WorldMap.areaTop);
                minY = WorldMap.viewBottom - (type.boundsMaxY + element.worldY - WorldMap.areaBottom)
                        * (WorldMap.viewBottom + -WorldMap.viewTop) / (WorldMap.areaTop + -WorldMap.areaBottom);
            }
            AbstractRasterizer sprite = null;
            int iconLeft = 0;
            int iconRight = 0;
            int iconTop = 0;
            // A false check clears the shared indexedCache as a side effect.
            if (!check) {
                indexedCache = null;
            }
            int iconBottom = 0;
            // ~v != 0 is true when v is not -1, so -1 means the type has no sprite.
            if (~type.spriteId != 0) {
                // The hover sprite is used only when the element is hovered and the type defines a
                // hover sprite id.
                if (element.hovered && ~type.hoverSpriteId != 0) {
                    sprite = type.getSprite(true, toolkit, -11446);
                } else {
                    sprite = type.getSprite(false, toolkit, -11446);
                }
                if (sprite != null) {
                    // Java uses only the low five bits of a shift distance, so each of these
                    // shifts is by one and halves (size + 1), centring the icon on the element's
                    // screen point.
                    iconLeft = element.screenX + -(1 + sprite.getWidth() >> -826485343);
                    iconRight = element.screenX + (1 + sprite.getWidth() >> 519876993);
                    // ~a < ~b holds exactly when a > b, so this widens minX to the icon's left
                    // edge.
                    if (~minX < ~iconLeft) {
                        minX = iconLeft;
                    }
                    iconTop = element.screenY + -(sprite.getHeight() + 1 >> -1013807999);
                    if (iconRight > maxX) {
                        maxX = iconRight;
                    }
                    iconBottom = element.screenY + (1 + sprite.getHeight() >> 2137130177);
                    if (~iconTop > ~minY) {
                        minY = iconTop;
                    }
                    if (iconBottom > maxY) {
                        maxY = iconBottom;
                    }
                }
            }
            Font font = null;
            int lineCount = 0;
            int labelX = 0;
            int labelY = 0;
            int labelWidth = 0;
            int labelLeft = 0;
            int labelRight = 0;
            int labelTop = 0;
            int labelBottom = 0;
            if (type.label != null) {
                font = FontLoader.getFont(!check, type.fontSize);
                if (font != null) {
                    // The wrapped lines are written into LineBuffer.lines and their count is
                    // returned.
                    lineCount = TextLayout.split(MapFonts.labelMetrics, type.label, (int[]) null, null,
                            LineBuffer.lines);
                    // The label offset is in world units and is scaled by the same view-to-area
                    // ratio as the polygon.
                    labelX = type.labelOffsetX * (WorldMap.viewRight + -WorldMap.viewLeft)
                            / (WorldMap.areaRight - WorldMap.areaLeft) + element.screenX;
                    int anchorY = element.screenY + -((-WorldMap.viewTop + WorldMap.viewBottom) * type.labelOffsetY
                            / (-WorldMap.areaBottom + WorldMap.areaTop));
                    // Without a sprite the text block is centred vertically on the anchor; with
                    // one it sits above the icon, raised by half the icon height plus the full
                    // height of every line.
                    if (sprite == null) {
                        labelY = anchorY - font.getBaseHeight() * lineCount / 2;
                    } else {
                        labelY = anchorY - ((sprite.getHeight() >> 1635240609) + font.getLineHeight() * lineCount);
                    }
                    // Every line except the last has its final four characters removed before
                    // measuring, and the widest line sets labelWidth.
                    for (int line = 0; ~lineCount < ~line; line++) {
                        String text = LineBuffer.lines[line];
                        if (~line > ~(lineCount - 1)) {
                            text = text.substring(0, -4 + text.length());
                        }
                        int width = font.getStringWidth(text);
                        if (labelWidth < width) {
                            labelWidth = width;
                        }
                    }
                    // Unlike the icon edges, the label edges include offsetX and offsetY, so the
                    // queued label bounds are shifted by them.
                    labelLeft = offsetX + -(labelWidth / 2) + labelX;
                    if (~minX < ~labelLeft) {
                        minX = labelLeft;
                    }
                    labelRight = labelX + labelWidth / 2 - -offsetX;
                    if (~maxX > ~labelRight) {
                        maxX = labelRight;
                    }
                    labelTop = offsetY + labelY;
                    if (labelTop < minY) {
                        minY = labelTop;
                    }
                    labelBottom = offsetY + labelY - -(lineCount * font.getLineHeight());
                    if (labelBottom > maxY) {
                        maxY = labelBottom;
                    }
                }
            }
            // Culls the element when its combined box lies wholly left of, right of, above or
            // below the view; the caller gets true and nothing is drawn or queued.
            if (~maxX > ~WorldMap.viewLeft || ~WorldMap.viewRight > ~minX || maxY < WorldMap.viewTop
                    || ~WorldMap.viewBottom > ~minY) {
                return true;
            }
            // The polygon is drawn first so the rings, icon and label appear on top of it.
            WorldMap.drawPolygon(toolkit, element, type);
            if (sprite != null) {
                // Flashing rings around the highlighted element or category
                if (~MapHighlight.flashTicks < -1 && (~HighlightTarget.elementId != 0
                        && ~element.elementId == ~HighlightTarget.elementId
                        || HighlightCategory.categoryId != -1 && HighlightCategory.categoryId == type.category)) {
                    // The phase gives a triangle wave peaking at phase 50: phase 30 gives alpha
                    // 60, phase 80 gives (100 - 80) * 2 = 40.
                    int alpha;
                    if (FlashPhase.phase > 50) {
                        alpha = (-FlashPhase.phase + 100) * 2;
                    } else {
                        alpha = FlashPhase.phase * 2;
                    }
                    // Shift distance 24 after masking puts alpha in the top byte over the colour
                    // 0xffff00.
                    int color = alpha << 1646587160 | 0xffff00;
                    // Five rings at radii half the sprite size plus 7, 5, 3, 1 and 0.
                    toolkit.drawIfVisible(element.screenY, check, color, element.screenX, sprite.getSize() / 2 - -7);
                    toolkit.drawIfVisible(element.screenY, true, color, element.screenX, 5 + sprite.getSize() / 2);
                    toolkit.drawIfVisible(element.screenY, true, color, element.screenX, sprite.getSize() / 2 - -3);
                    toolkit.drawIfVisible(element.screenY, check, color, element.screenX, sprite.getSize() / 2 - -1);
                    toolkit.drawIfVisible(element.screenY, check, color, element.screenX, sprite.getSize() / 2);
                }
                // The icon's top-left is offset by half its width and height so it centres on the
                // element.
                sprite.drawPoint(element.screenX + -(sprite.getWidth() >> -1463395519),
                        element.screenY - (sprite.getHeight() >> 162108865));
            }
            if (type.label != null && font != null) {
                LabelRenderer.drawLabel((byte) -59, element, lineCount, font, labelY, labelWidth, labelX, type,
                        toolkit);
            }
            // Bounds are queued whenever the type has a sprite id or label, even if the sprite or
            // font was not loaded; those edges then stay 0.
            if (~type.spriteId != 0 || type.label != null) {
                LabelBounds bounds = new LabelBounds(element);
                bounds.labelRight = labelRight;
                bounds.iconBottom = iconBottom;
                bounds.labelBottom = labelBottom;
                bounds.labelLeft = labelLeft;
                bounds.iconLeft = iconLeft;
                bounds.labelTop = labelTop;
                bounds.iconRight = iconRight;
                bounds.iconTop = iconTop;
                MapLabelQueue.visibleLabels.addLast(bounds, 1);
            }
            return false;
        } catch (RuntimeException e) {
            // Rethrows through ErrorReporter with a signature listing the primitive arguments and
            // whether each object argument was null.
            throw ErrorReporter.wrap(e,
                    "to.C(" + offsetY + ',' + (element != null ? "{...}" : "null") + ',' + offsetX + ',' + check
                    + ',' + (type != null ? "{...}" : "null") + ',' + (toolkit != null ? "{...}" : "null") + ')');
        }
    }

    static final void updateZoneFlag(byte b) {
        // The flag is cleared first so it ends at 1 only when a region below matches.
        ZoneState.zoneFlag = 0;
        if (b != -28) {
            drawMapElement(21, null, -85, true, null, null);
        }
        updateZoneFlagCalls++;
        // Shift distance 9 after masking converts world units into tiles, then the scene base
        // offsets give absolute tile coordinates.
        int x = (LocalPlayerHolder.localPlayer.worldX >> -1294883863) + TileEntry.baseX;
        int z = (LocalPlayerHolder.localPlayer.worldY >> -33235575) + SceneOrigin.baseY;
        // Sets the flag inside x 3053..3156, z 3056..3136, or x 3072..3118, z 9492..9535; e.g.
        // tile (3100, 3100) matches the first box.
        if (~x <= -3054 && x <= 3156 && ~z <= -3057 && z <= 3136) {
            ZoneState.zoneFlag = 1;
        }
        if (~x <= -3073 && ~x >= -3119 && ~z <= -9493 && ~z >= -9536) {
            ZoneState.zoneFlag = 1;
        }
        // A sub-box x 3139..3199, z 3008..3062 clears the flag again, but only when one of the
        // boxes above set it.
        if (ZoneState.zoneFlag == 1 && x >= 3139 && ~x >= -3200 && z >= 3008 && ~z >= -3063) {
            ZoneState.zoneFlag = 0;
        }
    }

    public static void releaseStatics(int i) {
        cachedEntry = null;
        indexedCache = null;
        sceneResource = null;
        textLines = null;
        resourceTable = null;
        // Any argument above -19 makes one extra call with -23, which stops the recursion; that
        // call clears the same fields again.
        if (i > -19) {
            releaseStatics(-23);
        }
    }

    /**
     * Set on each render from the model and attachment, and read back by hasEffects.
     */
    private boolean effectsActive = false;
    /**
     * Fixed at construction and passed to the batch pool on every render.
     */
    private boolean castsShadow;
    /**
     * Null until the first successful render creates it; getBounds returns it as is.
     */
    private Renderable bounds;
    /**
     * Supplies the model, its attachment, rotation, model id and type for all instance methods.
     */
    LocationRenderer modelHolder;

    LocEffect(RenderContext toolkit, ObjectDefinition2 locType, int level, int renderLevel, int x, int y, int z,
            boolean suppressShadow, int rotation, int animation) {
        // The loc type's pathFlag is passed to PlacedEntity together with the position and levels.
        super(x, y, z, level, renderLevel, locType.pathFlag);
        try {
            modelHolder = new LocationRenderer(toolkit, locType, 22, rotation, level, renderLevel, this,
                    suppressShadow, animation);
            // Shadows are cast only when interactType is not 0 and the caller did not suppress
            // them.
            castsShadow = ~locType.interactType != -1 && !suppressShadow;
            return;
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e,
                    "to.<init>(" + (toolkit != null ? "{...}" : "null") + ',' + (locType != null ? "{...}" : "null")
                    + ',' + level + ',' + renderLevel + ',' + x + ',' + y + ',' + z + ',' + suppressShadow + ','
                    + rotation + ',' + animation + ')');
        }
    }

    @Override
    final void validate(int i) {
        validateCalls++;
        // Any argument other than 0 returns without effect.
        if (i == 0) {
            throw new IllegalStateException();
        }
    }

    @Override
    final boolean requiresRedraw(byte b) {
        // Arguments above -67 return true without counting the call.
        if (b > -67) {
            return true;
        }
        requiresRedrawCalls++;
        return false;
    }

    @Override
    final void preload(boolean skip, RenderContext toolkit) {
        preloadCalls++;
        if (!skip) {
            // Loads the model ahead of rendering; the holder is prepared with the same tile
            // coordinates as render but with the fifth flag false.
            AbstractModelRenderer model = modelHolder.getModel(true, toolkit, 262144, true, (byte) -112);
            if (model != null) {
                // Shift distance 9 after masking, as in render, gives tile coordinates.
                int tileX = worldX >> 1695722889;
                int tileZ = worldY >> -532079415;
                ModelTransform transform = toolkit.createTransform();
                transform.setTranslation(worldX, worldHeight, worldY);
                modelHolder.prepare(toolkit, tileX, tileZ, tileZ, false, model, transform, tileX, false);
            }
        }
    }

    @Override
    final PooledBatch render(RenderContext toolkit, int i) {
        renderCalls++;
        // A null model means it is not loaded yet, so nothing is drawn this frame.
        AbstractModelRenderer model = modelHolder.getModel(true, toolkit, 2048, false, (byte) -119);
        if (model == null) {
            return null;
        }
        ModelTransform transform = toolkit.createTransform();
        transform.setTranslation(worldX, worldHeight, worldY);
        if (i != -8964) {
            textLines = null;
        }
        // Each render takes a fresh one-entry batch from the pool; the model binds into entry 0.
        PooledBatch list = SpriteFontFactory.acquireFromPool(-124, 1, castsShadow);
        int tileX = worldX >> 696287369;
        int tileZ = worldY >> -1365994167;
        modelHolder.prepare(toolkit, tileX, tileZ, tileZ, true, model, transform, tileX, false);
        // Layered mode binds into the current scene layer, and the attachment's scene helper is
        // applied to the same layer.
        if (RenderSettings.layered) {
            model.bindBuffer(transform, list.entries[0], SceneLayers.currentLayer, 0);
        } else {
            model.bindModelSprite(transform, list.entries[0], 0);
        }
        if (modelHolder.attachment != null) {
            SceneHelper light = modelHolder.attachment.getStats();
            if (!RenderSettings.layered) {
                toolkit.applySceneHelper(light);
            } else {
                toolkit.applySceneHelperAt(light, SceneLayers.currentLayer);
            }
        }
        // Effects count as active when the model reports them or an attachment exists.
        effectsActive = model.F() || modelHolder.attachment != null;
        if (bounds == null) {
            // The bounds are built once and then updated in place; with i = -8964, i ^ 0xffffdc88
            // passes 116.
            bounds = RenderableFactory.create(worldX, model, worldY, i ^ 0xffffdc88, worldHeight);
        } else {
            PainterBase.renderLocation(worldHeight, bounds, worldX, model, (byte) -123, worldY);
        }
        return list;
    }

    @Override
    final void mergeNormals(boolean z, int i, SceneEntity other, RenderContext toolkit, int i1, int i2, int i3) {
        try {
            // Only 12473 throws, after counting the call; all other values return immediately.
            if (i == 12473) {
                mergeNormalsCalls++;
                throw new IllegalStateException();
            }
            return;
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e,
                    "to.MA(" + z + ',' + i + ',' + (other != null ? "{...}" : "null") + ','
                    + (toolkit != null ? "{...}" : "null") + ',' + i1 + ',' + i2 + ',' + i3 + ')');
        }
    }

    @Override
    final boolean canMergeNormals(byte b) {
        canMergeNormalsCalls++;
        // Always returns false; the modulo throws ArithmeticException when b is 17 to 105, because
        // the divisor is then zero.
        int i = -102 % ((61 - b) / 45);
        return false;
    }

    @Override
    final Renderable getBounds(RenderContext toolkit, byte b) {
        // Values below 114 run mergeNormals with -62, which returns without effect.
        if (b < 114) {
            mergeNormals(true, -62, null, null, 122, 41, 85);
        }
        getBoundsCalls++;
        return bounds;
    }

    @Override
    final boolean isMouseOver(int mouseX, int mouseY, byte b, RenderContext toolkit) {
        isMouseOverCalls++;
        // Picking fetches the model with different flags than render and tests the mouse against
        // the same translated position, per layer in layered mode.
        AbstractModelRenderer model = modelHolder.getModel(false, toolkit, 131072, false, (byte) -123);
        if (model == null) {
            return false;
        }
        ModelTransform transform = toolkit.createTransform();
        transform.setTranslation(worldX, worldHeight, worldY);
        if (b != -4) {
            sceneResource = null;
        }
        if (!RenderSettings.layered) {
            return model.tryBindSpecial(mouseX, mouseY, transform, false, 0);
        }
        return model.tryAttach(mouseX, mouseY, transform, false, 0, SceneLayers.currentLayer);
    }

    @Override
    final int getBottomHeight(int i) {
        getBottomHeightCalls++;
        if (i != 0) {
            return 77;
        }
        // Only 0 returns the holder's getMinX value; any other argument returns 77.
        return modelHolder.getMinX((byte) -123);
    }

    @Override
    final int getTopHeight(byte b) {
        getTopHeightCalls++;
        if (b != 30) {
            validate(-29);
        }
        // Other values call validate(-29), which does not throw.
        return modelHolder.getMinY((byte) 103);
    }

    @Override
    final boolean hasEffects(byte b) {
        usesEffectsCalls++;
        // Returns the flag from the last render, false before any; the modulo throws when b is -36
        // to 34.
        int i = -26 % ((-1 - b) / 36);
        return effectsActive;
    }

    @Override
    public final void onRemove(byte b) {
        onRemoveCalls++;
        // Any b of -123 or greater clears the shared textLines array.
        if (b >= -123) {
            textLines = null;
        }
    }

    @Override
    public final void attachModel(int i, RenderContext toolkit) {
        attachModelCalls++;
        if (i != -10891) {
            getBounds(null, (byte) -119);
        }
        // Refreshes the holder's model with the same 262144 value that preload uses.
        modelHolder.update(262144, toolkit);
    }

    @Override
    public final boolean isReady(byte b) {
        isReadyCalls++;
        // The modulo throws when b is -31 to 31, before readiness is asked.
        int i = 80 % (-b / 32);
        return modelHolder.isReady((byte) -38);
    }

    @Override
    public final void detachModel(RenderContext toolkit, byte b) {
        if (b < 16) {
            resourceTable = null;
        }
        // The model is released before the counter is incremented, so a throwing release is not
        // counted.
        modelHolder.release(18119, toolkit);
        detachModelCalls++;
    }

    @Override
    public final int getLocId(int i) {
        getLocIdCalls++;
        // Returns the holder's rotation; the modulo throws when i is -5 to 77.
        int i1 = 85 % ((i - 36) / 42);
        return modelHolder.rotation;
    }

    @Override
    public final int getShape(int i) {
        getShapeCalls++;
        // Only 24123 yields the model id; other values return -79.
        if (i != 24123) {
            return -79;
        }
        return modelHolder.modelId;
    }

    @Override
    public final int getType(int i) {
        getRotationCalls++;
        if (i < 65) {
            resetCounter = 0;
        }
        // This method increments getRotationCalls, not a counter of its own, and returns the
        // holder's type.
        return modelHolder.type;
    }
}

/**
 * Gathers static scene helpers: a width measure for menu entries, a slot table reset and scene
 * setup for sound envelopes. Instances carry only a tag, and their toString always throws.
 */
final class SceneUtil {
	/** The varbit definitions (VarBitManager reads them). */
	static VarbitLoader aTypeMap;
    int tag;
    /** The world the game login landed on (number, host, ports), set from the login reply. */
    static BufferCache sceneBuffer;
    /** A cache of scene data, emptied with the other caches (PingWorker.clearCaches). */
    static LinkedCache sceneCache = new LinkedCache(64);
    static FileCache fileCache;
    static float[] floats = new float[4];
    static int widthCount;
    static int toStringCount;
    static int unusedCount = 0;
    static int frameCount;
    static int pathTargetX;
    static int clearCount;
    static int initCount;

    /**
     * Measures a menu entry in font pixels: its text plus icon tags from an attached definition,
     * plus 4 and the arrow painter's width when the entry has an arrow. The icons come from a
     * cached sequence keyed by target when the action is a valid code, or by linkedId when that is
     * set; otherwise from a loc or object definition, resolved to its child when it has child ids.
     */
    static final int getTextWidth(ListEntry widget, byte check) {
        ++widthCount;
        String s = EntryText.getText(widget, false);
        // A check of 14 or less also clears the slot table first.
        if (check <= 14)
            clearCaches((byte) -31);
        int[] sizeTags = null;
        if (!WidgetRenderer.isValidCode(widget.action, (byte) -32)) {
            if (widget.linkedId == -1) {
                String agg;
                if (PathFinder.isValidType(widget.action, (byte) -88)) {
                    EntityNode itemPreview = (EntityNode) EntityRegistry.entityTable.get((int) widget.target, 0);
                    if (itemPreview != null) {
                        LocDefinition loc = itemPreview.entity.definition;
                        if (loc.childIds != null) {
                            loc = loc.resolveChild((byte) -76, ClientConfig.varValues);
                        }
                        if (loc != null)
                            sizeTags = loc.iconIds;
                    }
                } else if (ParticleEmitter.isValidMode(widget.action, 95)) {
                    agg = null;
                    ObjectDefinition2 item;
                    // Action 1002 uses the target as the id; other item actions take it from the
                    // shifted target masked to a non-negative value.
                    if (widget.action == 1002)
                        item = AppState.objectDefinitions.getDefinition((int) widget.target, false);
                    else
                        item = AppState.objectDefinitions.getDefinition((int) (widget.target >>> -2079363616 & Integer.MAX_VALUE), false);
                    if (item.childIds != null) {
                        item = item.getChild((byte) -120, ClientConfig.varValues);
                    }
                    if (item != null)
                        sizeTags = item.iconIds;
                }
            } else {
                sizeTags = ProviderRegistry.definitions.getCachedSequence(256, widget.linkedId).iconIds;
            }
        } else {
            sizeTags = ProviderRegistry.definitions.getCachedSequence(256, (int) widget.target).iconIds;
        }

        // Nothing is appended when no definition supplies icon ids or a child lookup returns null.
        if (sizeTags != null) {
            s = s + ByteRenderState2.buildIconTags(25078, sizeTags);
        }
        int width = TerrainTile.font.lineWidth(s, WidgetRenderer.painters);
        if (widget.hasArrow) {
            width += 4 + MenuFragment.painter.getWidth();
        }
        return width;
    }

    /**
     * Nulls the first 100 slot table entries and zeroes CanvasPainter.unusedCounter; any check
     * other than -41 also sets pathTargetX to 55.
     */
    static final void clearCaches(byte check) {
        for (int i = 0; ~i > -101; ++i) {
            SlotTable.entries[i] = null;
        }
        if (check != -41)
            pathTargetX = 55;
        ++clearCount;
        CanvasPainter.unusedCounter = 0;
    }

    /**
     * Releases the static references when the guard is at most -91.
     */
    public static void clearStatics(int guard) {
        if (guard <= -91) {
            floats = null;
            sceneBuffer = null;
            fileCache = null;
        }
    }

    /**
     * Does nothing unless ignored is -13 or less. Otherwise it allocates a sizeX by sizeY envelope
     * grid, records the context, builds the sound mixer from SceneParams.values when present
     * (passing entries 2, 3, 5, 4, 0, 1 in that order), and resets the default envelope and lookup
     * tables.
     */
    static final void initScene(RenderContext context, int sizeX, byte ignored, int sizeY) {
        if(ignored <= -13) {
            ++initCount;
            SceneLabelRenderer.envelopeGrid = new SoundEnvelope[sizeX][sizeY];
            SceneState.activeContext = context;
            if(SceneParams.values != null) {
                RenderHelper.soundMixer = ModelCache.getCachedModel((byte)-103, SceneParams.values[2], SceneParams.values[3], SceneParams.values[5], SceneParams.values[4], SceneParams.values[0], SceneParams.values[1]);
            }

            SoundDefaults.defaultEnvelope = new SoundEnvelope();
            LookupTables.resetTables(112);
        }
    }

    SceneUtil(int tag, int ignored) {
        this.tag = tag;
    }

    @Override
    public final String toString() {
        // Counts the call, then always throws IllegalStateException, so an instance never yields a
        // string.
        ++toStringCount;
        throw new IllegalStateException();
    }
}

import java.awt.Canvas;
import java.awt.Rectangle;

/**
 * Base for the renderer implementations. Each instance holds one of the eight flags in
 * ContextSlots.slotsInUse from construction until releaseSlot, and each static counter counts
 * calls of its matching method.
 */
abstract class RenderContext {
	/** Terrain blending scratch: colour of the definition that claimed each of a tile's 13 points. */
	static int[] texIds = new int[13];
    static int bindRasterizerTargetCalls;
    static int releaseSlotCalls;
    static int presentRegionsDefaultCalls;
    static int finalizeCalls;
    static int[] cachedIndexArray = new int[13];
    static int fillAreaDefaultCalls;
    static int drawBlendedCalls;
    static int buildSpriteIndexCalls;
    static int dispatchFrameCalls;
    static int drawIfVisibleCalls;
    static int createContextCalls;
    static int presentDefaultCalls;
    static int createRasterizerCheckedCalls;
    static int drawSpanCalls;
    static int drawOutlineCalls;
    static int drawRegionIfEnabledCalls;

    /**
     * Collects the ids of all definitions that have at least one sprite set.
     */
    static final void buildSpriteIndex(boolean flag) {
        buildSpriteIndexCalls++;
        // Sized for the case where every definition has a sprite; the copy below keeps only the
        // first total entries.
        int[] ids = new int[ProviderRegistry.definitions.count];
        int total = 0;
        if (!flag) {
            // A false flag renders a frame first. Its recreate request reaches createContext with
            // mode -118 and check -1, which returns null.
            dispatchFrame(null, true, -126, true, -51, 31);
        }
        // ~index > ~count is the same test as index < count.
        for (int index = 0; ~index > ~ProviderRegistry.definitions.count; index++) {
            ExtraSpriteCount entry = ProviderRegistry.definitions.getCachedSequence(256, index);
            // Either id being non-negative qualifies, so an entry is skipped only when both are
            // negative.
            if (entry.spriteId >= 0 || entry.altSpriteId >= 0) {
                ids[total++] = index;
            }
        }
        // With no matching definitions, entryIds becomes an empty array, not null.
        SpriteIndex.entryIds = new int[total];
        for (int index = 0; ~index > ~total; index++) {
            SpriteIndex.entryIds[index] = ids[index];
        }
    }

    public static void clearCachedArray(byte check) {
        if (check != 127) {
            cachedIndexArray = null;
        }
        cachedIndexArray = null;
    }

    /**
     * The full display setup of RingBufferWriter.configureDisplay (when its value reaches the
     * divisor): records the group cache, size, full-screen flag and last frame as the short path
     * does, at scale 1, in state 2. The boolean is false in the only caller.
     */
    static final void configure(GroupCache groupCache, boolean flag, int width, boolean fullscreen, int lastFrame, int height) {
        TileEffectSub2.groupCache = groupCache;
        LinkedNodeSub49Sub36.stateFlag = 2;
        IconSpritesSub1.lastFrame = lastFrame;
        SpriteSub1.width = width;
        SceneUtil2.height = height;
        GraphicsState.fullscreen = fullscreen;
        DrawHelper.scale = 1;
    }

    /**
     * Creates the renderer implementation selected by the given mode.
     */
    static final synchronized RenderContext createContext(GroupCache groupCache, DataProvider dataProvider,
            Canvas canvas, int option, int width, int height, int mode, byte check) {
        try {
            createContextCalls++;
            // Mode 0, 2, 1 and 5 each pick a renderer regardless of check.
            if (mode == 0) {
                return ClientRefImpl.createRenderer(3262, dataProvider, height, canvas, width);
            }
            if (mode == 2) {
                return GraphicsFactory.createRenderer(dataProvider, true, canvas, width, height);
            }
            // ~mode == -2 holds exactly when mode is 1.
            if (~mode == -2) {
                return IntNode.createCanvasContext(canvas, dataProvider, option, -100);
            }
            if (mode == 5) {
                return GlBillboardRenderer.createRenderer(groupCache, false, option,
                        canvas, dataProvider);
            }
            // Any other mode returns null when check is 91 or less. Only with a larger check does
            // mode 3 build a renderer, and every other mode throws.
            if (check <= 91) {
                return null;
            }
            if (mode != 3) {
                throw new IllegalArgumentException("UM");
            }
            return ExtendedRendererFactory.createRenderer(dataProvider, option, canvas, groupCache, -2212);
        } catch (RuntimeException runtimeexception) {
            // The rethrown error records each argument, with object arguments reduced to "{...}"
            // or "null".
            throw ErrorReporter.wrap(runtimeexception,
                    ("ha.DK("
                            + (groupCache != null ? "{...}" : "null") + ','
                                    + (dataProvider != null ? "{...}" : "null") + ','
                                    + (canvas != null ? "{...}" : "null") + ',' + option
                                    + ',' + width + ',' + height + ',' + mode + ','
                                    + check + ')'));
        }
    }

    static final void dispatchFrame(GroupCache groupCache, boolean recreate, int value, boolean enabled, int x,
            int y) {
        Texture1D.renderFrame(x, groupCache, enabled, 13842, y, 0L,
                value);
        if (recreate) {
            // Mode -118 with check -1 ends in the null return, so no renderer is created and
            // nothing is thrown.
            createContext(null, null, null, -31, 44, 58, -118, (byte) -1);
        }
        dispatchFrameCalls++;
    }

    abstract void A(int mode, SearchUtil start, int x, int y);

    abstract void aa(int x, int y, int width, int height, int color, int mode);

    abstract void b(int x, int y, int width, int height, double angle);

    abstract void C(boolean enabled);

    abstract void da(int x, int y, int z, int[] out);

    abstract void DA(int x, int y, int width, int height);

    abstract int E();

    abstract void EA(int x, int y, int width, int height);

    abstract void f(int x, int y);

    abstract void F(int x, int y);

    DataProvider dataProvider;
    int slotIndex;
    private volatile boolean slotReleased;

    @Override
    protected void finalize() {
        // Frees this context's slot when it is collected, unless it was released already, so the
        // constructor can hand the slot out again.
        releaseSlot(-122);
        finalizeCalls++;
    }

    abstract void GA(int color);

    abstract void H(int x, int y, int z, int[] out);

    abstract void HA(int x, int y, int z, int w, int[] out);

    abstract int i();

    abstract int I();

    abstract int JA(int x, int y, int z, int width, int height,
            int depth);

    abstract void K(int[] values);

    abstract void KA(int x, int y, int width, int height);

    abstract void L(int x, int y, int z);

    abstract void la();

    abstract int M();

    final void bindRasterizerTarget(int check, AbstractRasterizer abstractrasterizer) {
        // The depth target matches the rasterizer's size, and the rasterizer itself is passed as
        // the colour target.
        setFrameTarget(createFrameTarget(abstractrasterizer, (createDepthTarget
                (abstractrasterizer.getWidth(), abstractrasterizer.getHeight()))));
        if (check > 125) {
            bindRasterizerTargetCalls++;
        }
    }

    final void releaseSlot(int check) {
        // With the -122 that finalize passes, the divisor is (-82 + 122) / 34 = 1. A check from
        // -115 to -49 makes the divisor 0 and throws ArithmeticException before the slot is freed.
        int guard = 38 % ((-82 - check) / 34);
        if (slotReleased) {
            return;
        }
        slotReleased = true;
        // The slot is marked free before the resources are disposed.
        ContextSlots.slotsInUse[slotIndex] = false;
        releaseSlotCalls++;
        disposeResources();
    }

    abstract SceneLight createLight(int x, int y, int z, int radius,
            int color, float intensity);

    abstract AbstractRasterizer createRasterizer(int x, int y, int width,
            int height, boolean alpha);

    abstract void setRenderMode(int mode);

    abstract boolean supportsBloom();

    final void drawRegionIfEnabled(int x, int y, int width, int check, int height,
            int color) {
        if (check == 0) {
            drawRegion(x, y, width, height, color, 1);
            drawRegionIfEnabledCalls++;
        }
    }

    abstract AbstractModelRenderer createModel
        (ModelData data, int ambient, int contrast, int flags, int detail);

    abstract RenderLayer createLayer(int size);

    abstract void removeCanvas(Canvas canvas);

    abstract void applySceneHelper
        (SceneHelper helper);

    abstract AbstractRasterizer createRasterizerFromEntry(ArchiveEntry entry, boolean alpha);

    final void drawOutline(int x, int check, int y, int length, int color) {
        U(x, y, length, color, 1);
        if (check >= 8) {
            drawOutlineCalls++;
        }
    }

    abstract void drawShadedTriangle(int x0, int y0, int x1, int y1, int x2,
            int y2, int color0, int color1,
            int color2, int alpha0, int alpha1, int alpha2,
            int mode);

    abstract void drawWithMask
        (int x0, int y0, int x1, int y1, int color, int mode, SearchUtil mask,
         int maskX, int maskY);

    abstract boolean supportsFog();

    abstract void resetState();

    abstract void fillArea(int x, int y, int width, int height, int color,
            int mode);

    abstract DepthTarget createDepthTarget(int width, int height);

    final void presentDefault(byte check) throws RenderException {
        presentDefaultCalls++;
        present(0, 0);
        if (check <= 126) {
            slotIndex = 4;
        }
    }

    abstract void drawQuad(int x0, int y0, int x1, int y1, int x2,
            int y2, int x3, int y3,
            int color);

    abstract boolean supportsShadows();

    abstract void beginFrame();

    abstract void drawRegion(int x, int y, int width, int height, int color,
            int mode);

    abstract void setClip(int x, int y, int width, int height);

    abstract int mixColors(int first, int second);

    abstract void endFrame();

    abstract void flushBuffers();

    abstract void clearDepth();

    abstract void setLightDirection(float x, float y, float z);

    abstract SoundMixer createMixer
        (int x, int y, int z, int pitch, int yaw, int roll);

    abstract void setFog(int color);

    abstract boolean supportsWater();

    abstract boolean supportsMultisample();

    abstract void addCanvas(Canvas canvas);

    abstract AbstractRasterizer createBlankRasterizer(int width, int height, boolean alpha);

    abstract void resizeCanvas(Canvas canvas, int width, int height);

    abstract SearchUtil createSearchUtil(int width, int height, int[] offsets,
            int[] lengths);

    abstract boolean supportsTextures();

    abstract AbstractRasterizer createRasterizerFromPixels(int[] pixels, int offset, int stride,
            int width, int height, boolean alpha);

    abstract void setFrameTarget(FrameTarget target);

    abstract void setAntialiasing(int level);

    abstract void setLayer(RenderLayer layer);

    abstract void setDepthTest(boolean enabled);

    abstract boolean supportsVertexBuffers();

    abstract void resetClip();

    abstract ModelTransform getViewTransform();

    abstract void setFilterMode(int mode);

    abstract GlobalFlags createGlobalFlags
        (BitmapFont font, ArchiveEntry[] entries,
         boolean mono);

    abstract void setLights(int count, SceneLight[] lights);

    final AbstractRasterizer createRasterizerChecked(int height, int width, byte check, int[] pixels,
            int offset, int stride) {
        // Any check other than -48 returns null without creating a rasterizer.
        if (check != -48) {
            return null;
        }
        createRasterizerCheckedCalls++;
        // Rasterizers made through this method always get an alpha channel.
        return createRasterizerFromPixels(pixels, offset, stride, width, height, true);
    }

    abstract boolean supportsLighting();

    abstract Sprite createSprite(int width, int height, int[][] heights, int[][] colors,
            int scale, int x, int y);

    abstract void drawMasked(int x0, int y0, int x1, int y1,
            int color, int mode, SearchUtil mask,
            int maskX, int maskY, int width, int height,
            int flags);

    final void drawSpan(int x, byte check, int y, int color, int length) {
        drawSpanCalls++;
        // Any check other than 113 clears the clip mask before the span is drawn.
        if (check != 113) {
            setClipMask(null);
        }
        P(x, y, length, color, 1);
    }

    final void drawBlended(int y, boolean clear, int width, int height, int x,
            int color) {
        aa(x, y, width, height, color, 1);
        if (clear) {
            // The array is static, so clearing it affects every context, not only this one.
            cachedIndexArray = null;
        }
        drawBlendedCalls++;
    }

    final void drawIfVisible(int y, boolean visible, int color, int x, int radius) {
        drawIfVisibleCalls++;
        if (visible) {
            za(x, y, radius, color, 1);
        }
    }

    abstract FrameTarget createFrameTarget(ColorTarget color,
            DepthTarget depth);

    abstract void setBrightness(int level);

    abstract ColorTarget createColorTarget(int width, int height);

    abstract void applySceneHelperAt
        (SceneHelper helper, int index);

    abstract void setClipMask(int[] mask);

    abstract boolean supportsAnisotropic();

    abstract void present(int x, int y) throws RenderException;

    abstract boolean supportsHdr();

    abstract void applyMixer(SoundMixer mixer);

    abstract int getPixel(int x, int y);

    abstract boolean supportsParticles();

    abstract SoundMixer interpolateMixer
        (SoundMixer from, SoundMixer to,
         float progress, SoundMixer out);

    abstract ModelTransform getProjectionTransform();

    abstract void disposeResources();

    abstract ModelTransform createTransform();

    abstract int getMaxLights();

    abstract void attachCanvas(Canvas canvas, int width, int height);

    abstract void setDepthWrite(boolean enabled);

    abstract void presentRegions(Rectangle[] rectangles, int count, int x,
            int y) throws RenderException;

    abstract RendererInfo getRenderInfo();

    abstract void drawScaled(int x, int y, int width, int height,
            int color, int alpha, int mode);

    abstract void setBlendMode(int mode);

    abstract void setModelTransform
        (ModelTransform transform);

    final void presentRegionsDefault(Rectangle[] rectangles, int check, int count) throws RenderException {
        // (check - 48) / 58 is 0 for any check from -9 to 105, which throws ArithmeticException
        // before anything is presented. For example, check 106 gives 58 / 58 = 1.
        int guard = -59 % ((check - 48) / 58);
        presentRegionsDefaultCalls++;
        presentRegions(rectangles, count, 0, 0);
    }

    abstract boolean supportsCubeMaps();

    final void fillAreaDefault(int height, int width, int y, int color, int x,
            byte check) {
        fillArea(x, y, width, height, color, 1);
        if (check > -105) {
            dataProvider = null;
        }
        fillAreaDefaultCalls++;
    }

    abstract boolean supportsDepthBuffer();

    abstract int[] na(int x, int y, int width, int height);

    abstract void P(int x, int y, int length, int color, int mode);

    abstract void pa();

    abstract void Q(int x, int y, int width, int height, int color,
            int background, byte[] pixels, int stride,
            int offset);

    abstract int r(int x0, int y0, int z0, int x1, int y1,
            int z1, int mode);

    abstract void ra(int x, int y, int width, int height);

    abstract void T(int x, int y, int width, int height);

    abstract void U(int x, int y, int length, int color, int mode);

    abstract void X(int color);

    abstract void xa(float value);

    abstract int XA();

    abstract int[] Y();

    abstract void ya();

    abstract void za(int x, int y, int radius, int color, int mode);

    abstract void ZA(int color, float intensity, float diffuse, float x, float y,
            float z);

    /**
     * Claims the first free one of the eight context slots.
     */
    RenderContext(DataProvider dataprovider) {
        dataProvider = dataprovider;
        int slot = -1;
        // Takes the lowest free slot and stops there, so each context owns exactly one slot.
        for (int index = 0; index < 8; index++) {
            if (ContextSlots.slotsInUse[index] != true) {
                ContextSlots.slotsInUse[index] = true;
                slot = index;
                break;
            }
        }
        // When all eight slots are taken the constructor throws, so no more than eight contexts
        // can hold slots at once.
        if (slot == -1) {
            throw new IllegalStateException("NFTI");
        }
        slotIndex = slot;
    }

    // Operations with a default here, so a toolkit implements only the abstract methods.

    /**
     * Whether the context can draw the scene from several threads at once (RegionBounds.initScene
     * starts render workers only then). None of this client's contexts can:
     * SoftwareRenderContext.setMaxThreads refuses more than one renderer.
     */
    boolean isSupported() {
        return false;
    }

    /** Same operation as setClipMask, under the name SoftwareRenderContext overrides (LoadingScreen reads the canvas size with it). */
    void getSize(int[] out) {
        setClipMask(out);
    }

    /** Called after the canvas size changed; toolkits that keep size-dependent state override it. */
    void onResize() {
    }

    /**
     * A cube texture (sky box) of size x size texels from six faces of ARGB texels (LoginTextureSource);
     * flagged faces need the blended path. A toolkit without cube textures (the software and
     * native ones) returns null, and the caller tries again later; the hardware toolkits make one.
     */
    CubeTexture createTextureInterface(int size, boolean mipmapped, int[][] faces, boolean flagged) {
        return null;
    }

    /**
     * State of the optional toolkit feature that the preferences switch. A toolkit without it keeps
     * it off: tryEnableFeature refuses.
     */
    boolean isFeatureOn() {
        return false;
    }

    boolean tryEnableFeature() {
        return false;
    }

    void disableFeature() {
    }

    /**
     * Gives back a handle of a native object (a shader, a program) made by this context when its
     * Java wrapper is collected. A context without native objects has nothing to free. check is
     * 11642.
     */
    void releaseHandle(int check, long handle) {
    }

    // The calls Renderbuffer.renderScene makes, under the names it uses (helper 4).

    /** Lights this context draws with; contexts that keep lights (HardwareToolkit) answer their count. */
    int getLightCount() {
        return 0;
    }

    /** Fills the frame with colour and clears the depth buffer (the shadow pass starts from it); the other values are not used. */
    final void clearFramebuffer(int flags, int colour, int unusedA, int unusedB) {
        GA(colour);
        ya();
    }
}

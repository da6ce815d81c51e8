/*
 * Wraps one GL framebuffer object created by the constructor. The bind and unbind methods keep
 * bindFlags (1 read, 2 draw, 4 both) and, after each change, resolveTarget recomputes
 * framebufferId, the target every attach and buffer call uses. The attach methods require a bound
 * target, keep all attached images the same width and height using boundMask, and record each
 * image by slot. Static helpers update viewport and coordinate state and load cached drawings.
 * finalize releases the GL handle through the toolkit.
 */
import jaggl.OpenGL;

final class FramebufferManager implements FramebufferBinding {

    static volatile long lastState = 0L;
    static LinkedCache cache = new LinkedCache(4);
    /** The health bar sprite sets (AbstractRasterizer[] from the sprite archive) by set id (SceneLabelRenderer). */
    static LinkedCache rasterizerCache = new LinkedCache(64);
    static int loadCount = 0;
    static int readBufferCount = 0;
    static int attachTextureCount = 0;
    static int finalizeCount = 0;
    static int bindDrawCount = 0;
    static int setCoordinatesCount = 0;
    static int bindScreenCount = 0;
    static int applyCount = 0;
    static int bindColorCount = 0;
    static int bindReadCount = 0;
    static int attachBufferCount = 0;
    static int attachRenderCount = 0;
    static int attachColorCount = 0;
    static int unbindReadCount = 0;
    static int unbindDrawCount = 0;
    static int attachDepthCount = 0;
    static int drawBufferCount = 0;
    static int checkStatusCount = 0;
    static int statusQueryCount = 0;
    static int detachCount = 0;

    public static void clearCache(byte b) {
        // (-87 - b) / 33 must be non-zero, otherwise ArithmeticException is thrown before the
        // cache is cleared.
        int guard = 105 / ((-87 - b) / 33);
        cache = null;
    }

    static final void setCoordinates(int tableIndex, int nextSpare) {
        StateHolder.tableIndex = tableIndex;
        FrameState.frameCount = 100;
        SpareState.spareCount = nextSpare;
        setCoordinatesCount++;
        SelectionState.selected = -1;
    }

    static final void applyViewport(boolean flush, boolean invalidate) {
        applyCount++;
        CubeMapPainter.queueRedraw(ViewportState.viewportWidth, ScreenBounds.viewportHeight, flush, 16872, PoolHolder.poolIndex);
        if(invalidate)
            lastState = -2L;
    }

    // Looks in the preloaded set, then the cache, and otherwise builds the drawing from its archives.
    static final Drawing loadMaterial(boolean loadFont, RenderContext ctx, int id, boolean load) {
        loadCount++;
        // -1 stands for no drawing and is answered without any lookup.
        if(id == -1) {
            return null;
        }
        if(PreloadedDrawings.ids != null) {
            // ~length < ~index is the same test as index < length. A preloaded id at position
            // index maps to the drawing at the same position in DrawingPool.drawings.
            for (int index = 0; ~PreloadedDrawings.ids.length < ~index; index++) {
                if (~PreloadedDrawings.ids[index] == ~id) {
                    return DrawingPool.drawings[index];
                }
            }
        }
        Drawing drawing = (Drawing) RegionTable.drawingCache.get(id, -72);
        if (drawing != null) {
            // A cached drawing without a font gets one only when loadFont is set. If the font
            // cannot be loaded, null is returned instead of the fontless drawing.
            if (loadFont && drawing.font == null) {
                BitmapFont cached = Base64Util
                        .loadFont(
                                FontArchives.fonts, (byte) -55, id);
                if (cached == null)
                    return null;
                drawing.font = cached;
            }
            return drawing;
        }
        // Archive entries and the font are loaded before load is checked, so a false load still
        // triggers those loads yet returns null.
        ArchiveEntry[] entries = ArchiveEntry.load(SpriteArchives.spriteArchive, id);
        if (entries == null)
            return null;
        BitmapFont font = Base64Util.loadFont(FontArchives.fonts,
                (byte) -54, id);
        if (font == null)
            return null;
        if (!load)
            return null;
        Drawing result;
        if (!loadFont)
            result = new Drawing(ctx.createGlobalFlags(font, entries, true));
        else
            result = new Drawing(ctx.createGlobalFlags(font, entries, true), font);
        // Later calls for the same id take the cached drawing path above.
        RegionTable.drawingCache.put(result, id, 1);
        return result;
    }

    @Override
    protected final void finalize() throws Throwable {
        finalizeCount++;
        // Releases the GL handle through the owning toolkit before the object is reclaimed.
        context.releaseFramebuffer(glHandle, 23481);
        super.finalize();
    }

    /**
     * Images by attachment slot; a slot is null when nothing is attached there.
     */
    private FramebufferAttachment[] attachments;
    private int bindFlags;
    /**
     * The GL target chosen by resolveTarget, or -1 when nothing is bound; attach calls throw while
     * it is -1.
     */
    private int framebufferId;
    /**
     * One bit per attached slot, used to decide whether a new image sets the shared size or must
     * match it.
     */
    private int boundMask;
    private int attachedHeight;
    private int attachedWidth;
    private GlToolkit context;
    private int glHandle;

    FramebufferManager(GlToolkit context) {
        bindFlags = 0;
        framebufferId = -1;
        attachments = new FramebufferAttachment[9];
        // A toolkit without framebuffer support cannot create one, so construction fails.
        if(!context.framebuffersSupported) {
            throw new IllegalStateException("");
        } else {
            this.context = context;
            // Generates one framebuffer name into the shared scratch array and keeps it as
            // glHandle.
            OpenGL.glGenFramebuffersEXT(1, ValueState.scratch, 0);
            glHandle = ValueState.scratch[0];
            return;
        }
    }

    final void setDrawBuffer(int i, byte b) {
        drawBufferCount++;
        // ~framebufferId == 0 means framebufferId is -1, so no target is bound.
        if(~framebufferId == 0) {
            throw new RuntimeException();
        }
        if(b > 17)
            OpenGL.glDrawBuffer(SpriteLoader.codes[i]);
    }

    // Returns the target of the strongest active binding, or -1 when nothing is bound.
    private final int resolveTarget(int current) {
        statusQueryCount++;
        // The combined binding wins over draw, and draw wins over read. Every caller here passes
        // 36009, so the fallback bind below is skipped and -1 comes back when no bit is set.
        if((bindFlags & 4) != 0)
            return 36160;
        if((2 & bindFlags) != 0)
            return 36009;
        if(~(1 & bindFlags) != -1)
            return 36008;
        if(current != 36009)
            bindFramebuffer(-72);
        return -1;
    }

    final void detachAttachment(int attachment, byte flag) {
        if(flag > 59) {
            if(null != this.attachments[attachment]) {
                this.attachments[attachment].detach(true);
            }
            detachCount++;
            // Clearing the bit lets a later attachment of a new size reset the shared size once no
            // other slot remains.
            this.boundMask &= ~(1 << attachment);
            this.attachments[attachment] = null;
        }
    }

    final void attachTexture(boolean keepCache, int attachment, Renderbuffer texture) {
        attachTextureCount++;
        if(~framebufferId == 0) {
            throw new RuntimeException();
        }
        int bit = 1 << attachment;
        // When no other slot is bound, this image sets the shared size; otherwise it must match.
        // For example, with slot 0 at 256×256, a 128×128 image in slot 1 throws.
        if((boundMask & ~bit) == 0) {
            attachedWidth = texture.width;
            attachedHeight = texture.height;
        } else if((~attachedWidth != ~texture.width) || (~attachedHeight != ~texture.height)) {
            throw new RuntimeException();
        }
        texture.attachToFramebuffer(36161, SpriteLoader.codes[attachment], framebufferId);
        attachments[attachment] = texture;
        boundMask |= bit;
        // Passing false also drops the static LinkedCache.
        if(!keepCache)
            cache = null;
    }

    final boolean isComplete(int mode) {
        // Any mode other than -1 discards the attachments array.
        if(mode != -1)
            attachments = null;
        checkStatusCount++;
        // Returns true only when glCheckFramebufferStatusEXT returns 36053, since ~36053 is
        // -36054.
        if(~OpenGL.glCheckFramebufferStatusEXT(framebufferId) != -36054) {
            return false;
        }
        return true;
    }

    private final void attachRenderbuffer(int attachment, int mipLevel, GlTexture sub, int guard) {
        attachRenderCount++;
        if(~framebufferId == 0) {
            throw new RuntimeException();
        }
        // attachColorBuffer passes mipLevel ^ 0xffffa199, and 0xffffa199 is -24167. Mip level 0
        // therefore attaches, while any other level skips the attach after the bound check.
        if(guard == -24167) {
            int bit = 1 << attachment;
            if((boundMask & ~bit) != 0) {
                if (sub.width != attachedWidth
                        || ~sub.height != ~attachedHeight) {
                    throw new RuntimeException();
                }
            } else {
                attachedHeight = sub.height;
                attachedWidth = sub.width;
            }
            sub.attachLevel(SpriteLoader.codes[attachment], framebufferId, mipLevel, 5121);
            attachments[attachment] = sub;
            boundMask |= bit;
        }
    }

    private final void attachTextureMap(byte flag, CubeMapTexture texture, int level, int attachment, int face) {
        attachBufferCount++;
        if(framebufferId == -1) {
            throw new RuntimeException();
        }
        int bit = 1 << attachment;
        // attachDepthBuffer passes -84, so this unbind is skipped on that path.
        if(flag > -41)
            unbindReadFramebuffer(-37);
        if(!((boundMask & ~bit) == 0)) {
            // A cube map face is square, so both stored dimensions are compared with texture.size.
            if((attachedHeight != texture.size) || (~attachedWidth != ~texture.size)) {
                throw new RuntimeException();
            }
        } else {
            attachedWidth = texture.size;
            attachedHeight = texture.size;
        }
        texture.attachToFramebuffer((byte) 70, face, SpriteLoader.codes[attachment], framebufferId, level);
        attachments[attachment] = texture;
        boundMask |= bit;
    }

    final void setReadBuffer(int guard, int attachment) {
        readBufferCount++;
        if(~framebufferId == 0) {
            throw new RuntimeException();
        }
        OpenGL.glReadBuffer(SpriteLoader.codes[attachment]);
        // (guard + 9) / 34 must be non-zero, otherwise ArithmeticException is thrown after the
        // read buffer is set.
        int unusedValue = -34 % ((guard - -9) / 34);
    }

    final void attachColorBuffer(int mipLevel, int attachment, GlTexture sub) {
        attachRenderbuffer(attachment, mipLevel, sub, mipLevel ^ 0xffffa199);
        attachColorCount++;
    }

    /**
     * Attaches one face of a cube map at the given level, under the same size rule as the other
     * attach methods.
     */
    final void attachDepthBuffer(int face, int attachment, int level, CubeMapTexture sub) {
        attachTextureMap((byte) -84, sub, level, attachment, face);
        attachDepthCount++;
    }

    @Override
    public final void bindDrawFramebuffer(boolean bind) {
        if(bind) {
            bindDrawCount++;
            OpenGL.glBindFramebufferEXT(36009, glHandle);
            bindFlags |= 2;
            // Binding draw sets bit 2; with no combined binding this makes the draw target
            // current.
            framebufferId = resolveTarget(36009);
        }
    }

    @Override
    public final void unbindReadFramebuffer(int mode) {
        OpenGL.glBindFramebufferEXT(36008, 0);
        bindScreenCount++;
        bindFlags &= ~1;
        framebufferId = resolveTarget(36009);
        // Any mode other than -15772 overwrites bindFlags with -2 after the target has been
        // resolved.
        if(mode != -15772)
            bindFlags = -2;
    }

    @Override
    public final void unbindRenderbuffer(byte b) {
        if(b < -52) {
            unbindReadCount++;
            OpenGL.glBindFramebufferEXT(36160, 0);
            bindFlags &= ~4;
            framebufferId = resolveTarget(36009);
        }
    }

    @Override
    public final void unbindDrawFramebuffer(byte b) {
        unbindDrawCount++;
        // Any b other than -41 overwrites the stored width with -80.
        if(b != -41)
            attachedWidth = -80;
        OpenGL.glBindFramebufferEXT(36009, 0);
        bindFlags &= ~2;
        framebufferId = resolveTarget(36009);
    }

    @Override
    public final void bindReadFramebuffer(byte b) {
        bindColorCount++;
        OpenGL.glBindFramebufferEXT(36008, glHandle);
        // -10 ^ 0xffffa199 is not -24167, so attachRenderbuffer attaches nothing. It still throws
        // if no target is bound, because bit 1 is only set afterwards.
        if(b >= -118)
            attachColorBuffer(-10, 120, null);
        bindFlags |= 1;
        framebufferId = resolveTarget(36009);
    }

    @Override
    public final void bindFramebuffer(int mode) {
        bindReadCount++;
        OpenGL.glBindFramebufferEXT(36160, glHandle);
        // (35 - mode) / 45 must be non-zero; resolveTarget's -72 gives 107 / 45 = 2.
        int unusedValue = 106 % ((35 - mode) / 45);
        bindFlags |= 4;
        framebufferId = resolveTarget(36009);
    }

}

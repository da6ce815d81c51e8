/**
 * Base of the loading-screen progress bars (ColorFontFactory, SpriteFontFactory): the style says
 * where, spriteCache holds the bar's sprites. Also holds the loader of font metrics by font id.
 */
abstract class FontFactory implements LoadingElement {
    /** The archive the bar's sprites come from. */
    GroupCache spriteCache;
    /** The archive of the loading screen's other data. */
    GroupCache dataCache;
    FontStyle style;

    FontFactory(GroupCache spriteCache, GroupCache dataCache, FontStyle style) {
        this.spriteCache = spriteCache;
        this.dataCache = dataCache;
        this.style = style;
    }

    /** Whether everything the bar draws is in the cache; check is ignored. */
    public boolean isReady(byte check) {
        return spriteCache != null;
    }

    /** Loads what the bar draws; seed is passed on by the subclasses. */
    public void loadImages(int seed) {
    }

    /** Draws the filled part of the bar at (x, y); extra must not be near 12 (see subclasses). */
    abstract void drawFilled(int x, int y, int extra, boolean flag);

    /** Draws the frame of the bar at (x, y). */
    abstract void drawOutline(int y, int x, int extra, boolean draw);

    /** The loading progress scaled to 0..scale. */
    final int getProgress(int scale) {
        int percent = LoadingPercent.percent;
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        return percent * scale / 100;
    }

    @Override
    public final boolean isAvailable(byte check) {
        return isReady(check);
    }

    @Override
    public final void load(int seed) {
        loadImages(27690);
    }

    /** Draws frame and fill at the style's position. */
    @Override
    public final void draw(boolean shouldDraw, int check) {
        drawOutline(style.y, style.x, 2, shouldDraw);
        if (shouldDraw) {
            drawFilled(style.x, style.y, 100, true);
        }
    }

    /**
     * The metrics of font fontId: its metrics file (FontArchives.metricsArchive, group fontId,
     * file 0) with its glyph sprites (SpriteArchives.spriteArchive, same ids); null while either is
     * missing. check is 10000 in every caller.
     */
    static final BitmapFont loadBitmapFont(int fontId, RenderContext context, int check) {
        if (FontArchives.metricsArchive == null) {
            return null;
        }
        byte[] data = FontArchives.metricsArchive.getFileData(fontId, -23360, 0);
        if (data == null) {
            return null;
        }
        ArchiveEntry[] glyphs = SpriteArchives.spriteArchive == null ? null
                : ArchiveEntry.loadEntries(SpriteArchives.spriteArchive, fontId, 0);
        return new BitmapFont(data, glyphs);
    }

    /**
     * Fills volume with depth slices of width x height noise bytes (CrcKey.buildIcon), slice by
     * slice as CrcKey.generateNoise does (SpriteEntitySub1.mixWaveform), starting at offset; the
     * check is 0 in the caller.
     */
    static final void render(float frequencyX, float amplitude, int depth, float persistence, int offset, int octaves, IconSprites noise,
            int check, float frequencyY, byte[] volume, int height, int width, float frequencyZ) {
        for (int slice = 0; slice < depth; slice++)
            SpriteEntitySub1.mixWaveform(offset + slice * width * height, persistence, (byte) 47, amplitude, depth, frequencyY, volume,
                    height, noise, frequencyX, width, frequencyZ, slice, octaves);
    }
}

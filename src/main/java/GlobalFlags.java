/**
 * A renderer's text font: the glyph images of a BitmapFont uploaded to one renderer, drawn one
 * character at a time by the subclass (RenderContext.createGlobalFlags builds it).
 */
abstract class GlobalFlags {
    /** An incoming packet type (WorkerState.getBuffers lists it; opcode and size are not in the first commit). */
    static BitBuffer bitBuffer;
    /** Set by ImageCache.resetFlags when the interface strings are set up again: text laid out before must be laid out anew. */
    static boolean dirty;
    /** Cleared by ShaderEffect.clearState; nothing in the code reads it. */
    static boolean shaderEnabled;
    /** The flag SceneUpdater.isFlagSet reports. */
    static boolean enabled;

    /**
     * Records a location change the server sent for scene tile (x, y) on plane in layer: the
     * location id (-1 removes it) with its shape type and rotation, starting after delay cycles
     * and, unless endCycle is -1 (for good), only until then. A change already queued for the
     * same tile and layer is replaced. The changes wait in SceneLabelRenderer.pendingEntries
     * (NativeDataBufferImpl.refreshPendingEntries keeps the lasting ones over a scene rebuild).
     * The check is ignored.
     */
    static final void setObject(int x, int check, int rotation, int type, int delay, int y, int id, int layer, int endCycle, int plane) {
        PendingEntry entry = null;
        for (PendingEntry e = (PendingEntry) SceneLabelRenderer.pendingEntries.first(0); e != null; e = (PendingEntry) SceneLabelRenderer.pendingEntries.next(0)) {
            if (e.plane == plane && e.tileX == x && e.tileY == y && e.layer == layer) {
                entry = e;
                break;
            }
        }
        if (entry == null) {
            entry = new PendingEntry();
            entry.plane = plane;
            entry.tileX = x;
            entry.tileY = y;
            entry.layer = layer;
            SceneLabelRenderer.pendingEntries.addLast(entry, 1);
        }
        entry.id = id;
        entry.type = type;
        entry.rotation = rotation;
        entry.counter = delay;
        entry.linkedId = endCycle;
        // One due now goes into the scene at once (one sent while the region loads waits).
        if (delay == 0 && !TileCollisionMap.isLoading(-6, ClientState.pendingCount)) {
            EntitySpawner.add(-126, entry);
        }
    }

    /** Or of the two flags (the terrain builder combines blend-edge flags with it). */
    static final boolean combine(boolean a, boolean b) {
        return a || b;
    }

    /** The renderer the glyphs belong to. */
    RenderContext context;
    /** Advances, ascent and descent of the glyphs. */
    BitmapFont font;

    GlobalFlags(RenderContext context, BitmapFont font) {
        this.context = context;
        this.font = font;
    }

    /** Draws glyph c with its top-left at (x, y) in colour; blend mixes by the colour's alpha. */
    abstract void fa(char c, int x, int y, int colour, boolean blend);

    /** Draws glyph c like fa, limited to the mask's rows and spans placed at (maskX, maskY). */
    abstract void drawGlyph(char c, int x, int y, int colour, boolean blend, SearchUtil mask, int maskX, int maskY);

    /*
     * Text drawing. y is the baseline; colours are 0xAARRGGBB (an alpha byte of 0 means opaque) and
     * a shadow colour of 0 draws no shadow, any other is drawn one pixel down and right. Tags in
     * the text: <col=rrggbb> and </col> change the colour, <shad=rrggbb>, <shad> and </shad> the
     * shadow, <img=n> draws icons[n] (lifted by iconOffsets[n] when given), <lt> and <gt> stand for
     * '<' and '>', <br> breaks the line; other tags are skipped.
     */

    /** Draws one line of text starting at x; returns its width. */
    final int drawLine(String text, int x, int y, int colour, int shadow, AbstractRasterizer[] icons, int[] iconOffsets,
            SearchUtil mask, int maskX, int maskY, int waveAmplitude, int wavePhase) {
        if (text == null) {
            return 0;
        }
        int startX = x;
        int textColour = colour;
        int textShadow = shadow;
        int glyphIndex = 0;
        int tagStart = -1;
        for (int index = 0; index < text.length(); index++) {
            char c = text.charAt(index);
            if (c == '<') {
                tagStart = index;
                continue;
            }
            if (tagStart != -1) {
                if (c != '>') {
                    continue;
                }
                String tag = text.substring(tagStart + 1, index);
                tagStart = -1;
                if (tag.equals("lt")) {
                    c = '<';
                } else if (tag.equals("gt")) {
                    c = '>';
                } else {
                    if (tag.startsWith("col=")) {
                        textColour = colour & 0xff000000 | TextLayout.parse(tag.substring(4), 16) & 0xffffff;
                    } else if (tag.equals("/col")) {
                        textColour = colour;
                    } else if (tag.startsWith("shad=")) {
                        textShadow = 0xff000000 | TextLayout.parse(tag.substring(5), 16) & 0xffffff;
                    } else if (tag.equals("shad")) {
                        textShadow = 0xff000000;
                    } else if (tag.equals("/shad")) {
                        textShadow = shadow;
                    } else if (tag.startsWith("img=") && icons != null) {
                        int icon = TextLayout.parse(tag.substring(4), 10);
                        if (icon >= 0 && icon < icons.length && icons[icon] != null) {
                            int lift = iconOffsets != null && icon < iconOffsets.length ? iconOffsets[icon] : 0;
                            icons[icon].drawPoint(x, y - font.ascent + lift);
                            x += icons[icon].getWidth();
                        }
                    }
                    continue;
                }
            }
            int top = y - font.ascent;
            if (waveAmplitude != 0) {
                top += (int) (Math.sin((glyphIndex + wavePhase) / 2.0D) * waveAmplitude);
            }
            glyphIndex++;
            if (textShadow != 0) {
                drawGlyph(c, x + 1, top + 1, textShadow, (textShadow >>> 24) != 0 && (textShadow >>> 24) != 255, mask,
                        maskX, maskY);
            }
            drawGlyph(c, x, top, textColour, (textColour >>> 24) != 0 && (textColour >>> 24) != 255, mask, maskX, maskY);
            x += font.advances[BitmapFont.cp1252(c)];
        }
        return x - startX;
    }

    /** Left-aligned text; alpha (0..255) fades it further. */
    final void drawText(int colour, int shadow, String text, int x, int y, int alpha) {
        int colourAlpha = colour >>> 24 == 0 ? 255 : colour >>> 24;
        if ((alpha & 0xff) == 0) {
            return;
        }
        int shownAlpha = Math.min(colourAlpha, alpha & 0xff) << 24;
        drawLine(text, x, y, shownAlpha | colour & 0xffffff, shadow == 0 ? 0 : shownAlpha | shadow & 0xffffff, null, null,
                null, 0, 0, 0, 0);
    }

    /** Left-aligned text with icons; check is ignored. */
    final void drawText(AbstractRasterizer[] icons, int shadow, int colour, String text, int y, int x, int check,
            int[] iconOffsets) {
        drawLine(text, x, y, colour, shadow, icons, iconOffsets, null, 0, 0, 0, 0);
    }

    /** Left-aligned text; mode is ignored. */
    final void drawString(int x, int shadow, int colour, int mode, String text, int y) {
        drawLine(text, x, y, colour, shadow, null, null, null, 0, 0, 0, 0);
    }

    /** Text centred on x. */
    final void drawTextCentered(int x, boolean unused, int seed, int y, String text, int colour, int shadow) {
        drawLine(text, x - font.measureWidth(-1, text) / 2, y, colour, shadow, null, null, null, 0, 0, 0, 0);
    }

    /** Text centred on x whose characters bob up and down with phase. */
    final void drawTextWave(int x, int colour, int phase, int mode, int shadow, int y, String text, int seed) {
        drawLine(text, x - font.measureWidth(-1, text) / 2, y, colour, shadow, null, null, null, 0, 0, 2, phase);
    }

    /**
     * A component's tooltip text laid out in its box (x, y, width, height) by drawString, from the
     * top left, with an opaque shadow of RGB colour shadow (-1 none); bounds receives {x, y, width,
     * height}, the area to redraw.
     * count, alignFlags, check, mode and random are not used.
     */
    final void drawInBox(int colour, String text, int[] bounds, int count, int alignFlags, int x, int y,
            AbstractRasterizer[] icons, int width, int check, int[] iconOffsets, int height, int mode, int shadow,
            java.util.Random random) {
        drawString(x, width, 0, shadow == -1 ? 0 : 0xff000000 | shadow, null, height, colour, text, icons, 0, iconOffsets, y, check, 0, 0, 0);
        if (bounds != null && bounds.length >= 4) {
            bounds[0] = x;
            bounds[1] = y;
            bounds[2] = width;
            bounds[3] = height;
        }
    }

    /** Left-aligned text with icons; returns its width. The random source and mode are not used. */
    final int drawWrapped(AbstractRasterizer[] icons, java.util.Random random, String text, int shadow, byte check, int x,
            int y, int colour, int[] iconOffsets, int mode) {
        return drawLine(text, x, y, colour, shadow, icons, iconOffsets, null, 0, 0, 0, 0);
    }

    /**
     * Lays text out in the box (x, y, width, height): broken into lines no wider than width (0 for
     * no limit), lineHeight apart (at least the font's line height), aligned horizontally by
     * alignX (0 left, 1 centre, 2 right) and vertically by alignY (0 top, 1 centre, 2 bottom),
     * drawn only where the optional mask placed at (maskX, maskY) covers. Returns the line count.
     * check is ignored.
     */
    final int drawString(int x, int width, int alignX, int shadow, SearchUtil mask, int height, int colour, String text,
            AbstractRasterizer[] icons, int alignY, int[] iconOffsets, int y, int check, int lineHeight, int maskX,
            int maskY) {
        String[] lines = new String[TextLayout.MAX_LINES];
        int count = TextLayout.split(font, text, width, icons, lines);
        int step = lineHeight > font.lineHeight() ? lineHeight : font.lineHeight();
        int top = y;
        if (alignY == 1) {
            top += (height - count * step) / 2;
        } else if (alignY == 2) {
            top += height - count * step;
        }
        for (int line = 0; line < count; line++) {
            int lineX = x;
            if (alignX != 0) {
                int free = width - font.lineWidth(lines[line], icons);
                lineX += alignX == 1 ? free / 2 : free;
            }
            drawLine(lines[line], lineX, top + line * step + font.ascent, colour, shadow, icons, iconOffsets, mask, maskX,
                    maskY, 0, 0);
        }
        return count;
    }
}

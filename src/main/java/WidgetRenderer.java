/*
 * A LoadingElement that draws one text label. load builds globalFlags from a font in
 * secondaryGroups and data from primaryGroups. isAvailable reports whether both archives hold the
 * label's group, and draw renders labelText through globalFlags. labelEntry supplies the group id
 * (labelPadding) and every position and style value. The static createRenderer picks a
 * CanvasSurface by reflection with a fallback, and each *Calls field counts calls to one method.
 */
import java.awt.Canvas;

final class WidgetRenderer implements LoadingElement {
    static ConfigLoader2 configLoader = new ConfigLoader2("game3", 2);
    static int createCalls;
    static int isAvailableCalls;
    static int validateCalls;
    static int loadCalls;
    static int resetCalls;
    static int drawCalls;
    private GroupCache primaryGroups;
    private GroupCache secondaryGroups;
    private LabelEntry labelEntry;
    private GlobalFlags globalFlags;

    static AbstractRasterizer[] rasterizers;
    /** Icons drawn inline in text rows (ErrorReporter.textRenderer.drawText); dropped by TerrainTileRenderer.clearCachedFields. */
    static AbstractRasterizer[] painters;

    /**
     * Any Throwable from loading, instantiating, casting or initialising the reflected class sends
     * control to the fallback, which gets the same canvas and size. Callers therefore get an
     * initialised surface unless the fallback's own init throws.
     */
    static final CanvasSurface createRenderer(int unused, int width, Canvas canvas, int height) {
        createCalls++;
        try {
            if (unused != -5) {
                clearCache(-26);
            }
            CanvasSurface renderer = (CanvasSurface) Class.forName("Class224_Sub38_Sub1").newInstance();
            renderer.init(canvas, width, height, -21975);
            return renderer;
        } catch (Throwable t) {
            // Fall back to the default implementation when the preferred one cannot be created
            CanvasSurface renderer = new DefaultGraphicsBuffer();
            renderer.init(canvas, width, height, -21975);
            return renderer;
        }
    }

    /**
     * Clears RasterizerState.current and resets IndexState.activeIndex to -1.
     */
    static final void resetState(byte unused) {
        if (unused != -108) {
            createRenderer(-115, -3, null, 43);
        }
        RasterizerState.current = null;
        IndexState.activeIndex = -1;
        resetCalls++;
    }

    /**
     * True for exactly seven codes: 4, 9, 12, 19, 23, 25 and 1010; 10, for example, gives false.
     */
    static final boolean isValidCode(int code, byte unused) {
        if (unused != -32) {
            clearCache(-3);
        }
        validateCalls++;
        return code == 4 || code == 9 || code == 23 || code == 19 || code == 12 || code == 25 || code == 1010;
    }

    /**
     * rasterizers and configLoader end up null whatever the argument is.
     */
    public static void clearCache(int unused) {
        rasterizers = null;
        configLoader = null;
        if (unused != 25) {
            rasterizers = null;
        }
    }

    WidgetRenderer(GroupCache primaryGroups,
                          GroupCache secondaryGroups,
                          LabelEntry labelEntry) {
        try {
            this.labelEntry = labelEntry;
            this.secondaryGroups = secondaryGroups;
            this.primaryGroups = primaryGroups;
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e,
                    "vi.<init>(" + (primaryGroups != null ? "{...}" : "null") + ',' +
                    (secondaryGroups != null ? "{...}" : "null") + ',' +
                    (labelEntry != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Both hasFileInGroup checks run even when the first one fails, so each archive is asked on
     * every call; the result is true only when both hold group labelPadding.
     */
    @Override
    public final boolean isAvailable(byte unused) {
        if (unused != 30) {
            labelEntry = null;
        }
        isAvailableCalls++;
        boolean bool = true;
        if (!primaryGroups.hasFileInGroup(labelEntry.labelPadding, (byte) 70)) {
            bool = false;
        }

        if (!secondaryGroups.hasFileInGroup(labelEntry.labelPadding, (byte) 47)) {
            bool = false;
        }

        return bool;
    }

    /**
     * globalFlags is set only in load, so drawing with shouldDraw true needs load to have run
     * first. x adds labelAlign to the alignment offset, and y is alignMode's offset plus
     * labelColor, since - - is addition.
     */
    @Override
    public final void draw(boolean shouldDraw, int unused) {
        if (shouldDraw) {
            int x =
                    labelEntry.labelAlign +
                            labelEntry.alignment.align(false, FlagEntry.defaultLimit, labelEntry.labelOffsetB);

            int y = labelEntry.alignMode.computeOffset(labelEntry.labelOffsetA, ViewportManager.defaultValue,
                    (byte) -8) - -labelEntry.labelColor;
            globalFlags.drawString(x, labelEntry.labelOffsetB, labelEntry.labelY,
                    labelEntry.labelShadow, null, labelEntry.labelOffsetA,
                    labelEntry.labelX, labelEntry.labelText, null,
                    labelEntry.labelWidth, null, y, 17517, labelEntry.labelHeight, 0, 0);

        }
        if (unused < 108) {
            rasterizers = null;
        }
        drawCalls++;
    }

    /**
     * globalFlags is rebuilt on every call from the current labelPadding, replacing any earlier
     * one.
     */
    @Override
    public final void load(int unused) {
        loadCalls++;
        BitmapFont font = Base64Util.loadFont(secondaryGroups, (byte) -127, labelEntry.labelPadding);

        globalFlags = DisplayList.renderContext.createGlobalFlags(font,
                ArchiveEntry.load(primaryGroups, labelEntry.labelPadding), true);
        if (unused != 27799) {
            load(-70);
        }
    }
}

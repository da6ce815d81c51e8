/**
 * The loading screen (ResourceLoader.loadingScreen, made by TimeSource.updateProgress): the
 * loading text in a plain progress bar (a ColorFontFactory), and once the cache has them
 * (preload: NativeDataBufferImpl.preloadAssets) its background, logo, bar sprite (over the bar's
 * filled part) and font; and the elements attached while loading. The game loop draws it with the
 * renderer each frame (ClientRefImpl.draw); update only records the state.
 */
final class LoadingScreen {
	static ArchiveEntry backgroundSprite;
	/** Size of the progress bar. */
	static final int BAR_WIDTH = 304;
	static final int BAR_HEIGHT = 30;
	/** Colour of the bar's fill and border. */
	static final int BAR_COLOUR = 0x8c1111;

	private String message = "";
	private int percent;
	private long startTime;
	private OverlayType stage;
	private volatile boolean drawn;
	private final LoadingElement[] elements = new LoadingElement[16];
	private int elementCount;
	private final ColorFontStyle barStyle = new ColorFontStyle(0, 0, BAR_WIDTH, BAR_HEIGHT, BAR_COLOUR, BAR_COLOUR);
	private final ColorFontFactory bar = new ColorFontFactory(null, null, barStyle);
	/** The renderer the font and sprites below were made for; they are made again for another. */
	private RenderContext context;
	private GlobalFlags font;
	private BitmapFont fontMetrics;
	private AbstractRasterizer background;
	private AbstractRasterizer logo;
	private AbstractRasterizer barFill;
	/** Whether preload has read every sprite and the font. */
	private static boolean preloaded;

	LoadingScreen() {
	}

	/**
	 * Reads the loading screen's sprites and font once the cache has them
	 * (NativeDataBufferImpl.preloadAssets), their ids found by name: the groups "logo",
	 * "loading_background" and "loading_bar" of the sprite archive, and "loading_font" of the font
	 * metrics archive (its glyphs are the sprite group of the same id). False until all are read;
	 * nothing is read while either archive, its index or a name is missing.
	 */
	static final boolean preload() {
		GroupCache sprites = Archives.spriteArchive;
		GroupCache fonts = MetricArchives.fontMetricsArchive;
		if (preloaded || sprites == null || fonts == null) {
			return preloaded;
		}
		try {
			TitleScreenIds.logoSpriteId = sprites.getGroupId("logo", -1);
			LoadingScreenIds.backgroundSpriteId = sprites.getGroupId("loading_background", -1);
			LoadingBarIds.barSpriteId = sprites.getGroupId("loading_bar", -1);
			FontIds.fontId = fonts.getGroupId("loading_font", -1);
			preloaded = NativeDataBufferImpl.preloadAssets(100);
		} catch (RuntimeException e) {
			// an index without group names has none of them
		}
		return preloaded;
	}

	/** New text, stage and percent, shown from the next frame on. */
	final void update(String message, OverlayType stage, int percent, long startTime, byte check) {
		this.message = message == null ? "" : message;
		this.stage = stage;
		this.percent = percent < 0 ? 0 : percent > 100 ? 100 : percent;
		this.startTime = startTime;
	}

	/** True once the screen has been drawn, so more elements may be attached. */
	final boolean isReady(int check) {
		return drawn;
	}

	/** Adds an element that draws on the screen from now on. */
	final void attach(byte check, LoadingElement element) {
		if (elementCount < elements.length) {
			elements[elementCount++] = element;
		}
	}

	/**
	 * Draws the screen into the renderer's frame, centred in its buffer: the background and logo
	 * sprites when loaded, the bar filled to LoadingPercent.percent with the text in it, and the
	 * attached elements that have their data. The caller clears the frame before and shows it after.
	 */
	final void draw(RenderContext context) {
		if (context != this.context) {
			this.context = context;
			font = null;
			background = null;
			logo = null;
			barFill = null;
		}
		boolean cacheFont = SharedResources.fontMetrics != null && FontGlyphs.glyphSprites != null;
		if (font == null || cacheFont && fontMetrics != SharedResources.fontMetrics) {
			// The cache's loading-screen font once it is loaded, a font built from a system one before.
			if (cacheFont) {
				fontMetrics = SharedResources.fontMetrics;
				font = context.createGlobalFlags(fontMetrics, FontGlyphs.glyphSprites, true);
			} else {
				Font built = new Font(context, 13, true, CanvasHolder.canvas);
				fontMetrics = built.metrics;
				font = built.renderer;
			}
		}
		if (background == null && backgroundSprite != null) {
			background = context.createRasterizerFromEntry(backgroundSprite, true);
		}
		if (logo == null && TitleScreen.logoSprite != null) {
			logo = context.createRasterizerFromEntry(TitleScreen.logoSprite, true);
		}
		if (barFill == null && LoadingBar.barSprite != null) {
			barFill = context.createRasterizerFromEntry(LoadingBar.barSprite, true);
		}
		int[] size = new int[2];
		context.getSize(size);
		int width = size[0];
		int height = size[1];
		if (background != null) {
			background.drawPoint((width - background.getWidth()) / 2, (height - background.getHeight()) / 2);
		}
		int barX = (width - BAR_WIDTH) / 2;
		int barY = (height - BAR_HEIGHT) / 2;
		if (logo != null) {
			logo.drawPoint((width - logo.getWidth()) / 2, barY - logo.getHeight() - 20);
		}
		barStyle.x = barX;
		barStyle.y = barY;
		bar.draw(true, 125);
		int filled = bar.getProgress(BAR_WIDTH);
		if (barFill != null && filled > 0) {
			barFill.drawTiled(barX, barY + 2, filled, BAR_HEIGHT - 2);
		}
		font.drawTextCentered(width / 2, false, 0, barY + (BAR_HEIGHT + fontMetrics.ascent - fontMetrics.descent) / 2 + 1, message, 0xffffff, 0);
		for (int i = 0; i < elementCount; i++) {
			if (elements[i].isAvailable((byte) 30)) {
				elements[i].draw(true, 125);
			}
		}
		drawn = true;
	}
}

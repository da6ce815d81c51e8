/**
 * Draws a progress bar from six sprites named by a SpriteFontStyle. isReady reports whether the
 * base factory and all six sprite files are available, and loadImages loads them into the raster
 * fields. drawFilled tiles the fill sprite over the finished part of the inner area and the center
 * sprite over the rest. drawOutline places the end caps and tiles the top and bottom borders.
 * drawFill is not final, so subclasses can change how the fill is tiled.
 */
class SpriteFontFactory extends FontFactory {

	static int frameCount;
	static int acquireCount;
	static int fillCount;
	static int readyCheckCount;
	static int segmentCount;
	static int teleCount;
	static int loadCount;
	AbstractRasterizer fillRaster;
	private AbstractRasterizer leftCap;
	private AbstractRasterizer rightCap;
	private AbstractRasterizer topBorder;
	private AbstractRasterizer centerRaster;
	private AbstractRasterizer bottomBorder;

	static final PooledBatch acquireFromPool(int seed, int size, boolean flag) {
		int bias = 27 % ((seed - -84) / 39);
		acquireCount++;
		PooledBatch result;
		synchronized (BatchPools.pools) {
			PooledBatch pooled;
			// Reuse a pooled batch of this size when one is available.
			if (BatchPools.pools.length > size && !BatchPools.pools[size].isEmpty(-90)) {
				pooled = (PooledBatch) BatchPools.pools[size].removeFirst(-10244);
				pooled.reset(true);
				// The per-size count in ClientUtil.pooledCounts drops with each removal from the
				// matching pool.
				ClientUtil.pooledCounts[size]--;
			} else {
				pooled = new PooledBatch();
				// A new batch gets size fresh ScreenBounds entries.
				pooled.entries = new ScreenBounds[size];
				for (int index = 0; index < size; index++)
					pooled.entries[index] = new ScreenBounds();
			}
			pooled.flag = flag;
			result = pooled;
		}
		return result;
	}

	static final void sendTeleCommand(int packedX, int mask, int level, int packedY) {
		teleCount++;
		// The command joins level, two shifted coordinates, the low six bits of packedX and
		// packedY masked by mask. It is then printed and submitted to the chat console.
		String command = "tele " + level + "," + (packedX >> -404130426) + "," + (packedY >> -1011320762) + "," + (0x3f & packedX) + "," + (packedY & mask);
		System.out.println(command);
		ChatConsole.submitCommand(false, command, true, (byte) 77);
	}

	SpriteFontFactory(GroupCache primaryCache, GroupCache secondaryCache, SpriteFontStyle subject) {
		super(primaryCache, secondaryCache, subject);
	}

	@Override public final boolean isReady(byte check) {
		readyCheckCount++;
		if (!super.isReady(check))
			return false;
		SpriteFontStyle style = (SpriteFontStyle) this.style;
		// Each sprite file is checked in turn, and the first missing one returns false.
		if (!spriteCache.hasFileInGroup(style.fillSpriteId, (byte) 110))
			return false;
		if (!spriteCache.hasFileInGroup(style.centerSpriteId, (byte) 127))
			return false;
		if (!spriteCache.hasFileInGroup(style.leftSpriteId, (byte) 109))
			return false;
		if (!spriteCache.hasFileInGroup(style.rightSpriteId, (byte) 63))
			return false;
		if (!spriteCache.hasFileInGroup(style.topSpriteId, (byte) 81))
			return false;
		if (!spriteCache.hasFileInGroup(style.bottomSpriteId, (byte) 57))
			return false;
		return true;
	}

	@Override public final void loadImages(int seed) {
		super.loadImages(seed);
		loadCount++;
		SpriteFontStyle style = (SpriteFontStyle) this.style;
		fillRaster = LocalPlayerHolder.loadEntry(spriteCache, style.fillSpriteId, 107);
		centerRaster = LocalPlayerHolder.loadEntry(spriteCache, style.centerSpriteId, seed - 27690);
		leftCap = LocalPlayerHolder.loadEntry(spriteCache, style.leftSpriteId, 50);
		rightCap = LocalPlayerHolder.loadEntry(spriteCache, style.rightSpriteId, 125);
		topBorder = LocalPlayerHolder.loadEntry(spriteCache, style.topSpriteId, 105);
		bottomBorder = LocalPlayerHolder.loadEntry(spriteCache, style.bottomSpriteId, 59);
	}

	@Override final void drawFilled(int x, int y, int extra, boolean flag) {
		fillCount++;
		int left = x - -leftCap.getWidth();
		int right = style.width + (x + -rightCap.getWidth());
		int top = topBorder.getHeight() + y;
		int bottom = y + style.height + -bottomBorder.getHeight();
		int innerWidth = -left + right;
		int innerHeight = bottom + -top;
		// Example: x 10, width 200 and 8-pixel caps give left 18, right 202 and innerWidth 184,
		// and progress 5000 fills 92 pixels.
		int fillWidth = innerWidth * getProgress(10000) / 10000;
		int[] savedClip = new int[4];
		// savedClip is handed to the render context here, and its four entries are passed back
		// after both parts are drawn.
		DisplayList.renderContext.K(savedClip);
		// Filled part, then the remaining background, each under its own clip.
		DisplayList.renderContext.KA(left, top, fillWidth + left, bottom);
		// The token is the value drawFill compares against. An override such as the scrolling
		// subclass replaces the plain tiling.
		drawFill(left, innerHeight, innerWidth, -1011320762, top);
		DisplayList.renderContext.KA(left + fillWidth, top, right, bottom);
		centerRaster.drawTiled(left, top, innerWidth, innerHeight);
		DisplayList.renderContext.KA(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
		int guard = -82 / ((extra - 12) / 43);
	}

	@Override final void drawOutline(int y, int x, int kind, boolean draw) {
		if (kind == 2) {
			if (draw) {
				int[] savedClip = new int[4];
				DisplayList.renderContext.K(savedClip);
				DisplayList.renderContext.KA(x, y, x + style.width, y - -style.height);
				int leftWidth = leftCap.getWidth();
				int leftHeight = leftCap.getHeight();
				int rightWidth = rightCap.getWidth();
				int rightHeight = rightCap.getHeight();
				// Caps are centred vertically: height 30 and a 20-pixel cap give y + 5.
				leftCap.drawPoint(x, y - -((-leftHeight + style.height) / 2));
				rightCap.drawPoint(x + (style.width + -rightWidth), y - -((style.height - rightHeight) / 2));
				// Clipping to the top band keeps the full-height tiling of topBorder to its own
				// height, and the bottom border uses the same clip below.
				DisplayList.renderContext.KA(x, y, x + style.width, y + topBorder.getHeight());
				topBorder.drawTiled(leftWidth + x, y, style.width + -leftWidth + -rightWidth, style.height);
				int bottomHeight = bottomBorder.getHeight();
				DisplayList.renderContext.KA(x, style.height + y + -bottomHeight, x + style.width, style.height + y);
				bottomBorder.drawTiled(leftWidth + x, y + (style.height - bottomHeight), -leftWidth + style.width + -rightWidth, style.height);
				DisplayList.renderContext.KA(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
			}
			// Counted for every kind 2 call, even when draw is false.
			frameCount++;
		}
	}

	void drawFill(int x, int height, int width, int token, int y) {
		if (token != -1011320762)
			drawFill(-67, -127, -125, 77, 22);
		segmentCount++;
		fillRaster.drawTiled(x, y, width, height);
	}

}

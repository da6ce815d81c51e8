/*
 * Tracks canvas painting state and counters. drawOverlay queues a draw of the active pool over a
 * region sized from the screen or from the first queued size override, shifted by configured
 * offsets when enabled. paintCanvas records a canvas's size and attaches it to the shared render
 * context.
 */
import java.awt.Canvas;
import java.awt.Dimension;

final class CanvasPainter {
	byte tag;
	int index;
	String label;
	String name;
	String description;
	String caption;
	static boolean needsRepaint = false;
	static ActiveMode mode = new ActiveMode(1, 2);
	static int spareCount = 0;
	static int paintCount = 0;
	static int unusedCounter = 0;
	static int overlayCount = 0;

	public static void clearBuffers(byte b) {
		mode = null;
		if(b <= 57)
			needsRepaint = true;
	}

	static final void drawOverlay(int seed) {
		overlayCount++;
		// A pool index of -1 means there is nothing to draw, so the method only counts the call.
		if(PoolHolder.poolIndex != -1) {
			int mapX = Sprite.screen.getWidth(-121);
			int mapY = Sprite.screen.getHeight((byte) 77);
			SizeOverride entry = (SizeOverride) OverrideRegistry.queue
					.first(62);
			// A queued override replaces the screen size, so the region follows the override
			// rather than the window.
			if (entry != null) {
				mapX = entry.getWidth((byte) -101);
				mapY = entry.getHeight(true);
			}
			// seed is the default x origin; enabled offsets replace both origins.
			int baseX = seed;
			int baseY = 0;
			if (OffsetSettings.enabled) {
				baseX = DebugFlags.getOffsetX(122);
				baseY = KeyInput.getOffsetY((byte) 127);
			}
			RenderQueue.queueDraw(PoolHolder.poolIndex, baseX, baseX + mapX,
					(byte) 127, baseY, mapY, mapX,
					CanvasExtent.height + baseY, mapY + baseY, baseY,
					baseX, baseX + CanvasBounds.width);
			if (DragState.target != null)
				FrameUpdater.updateFrame(mapY + baseY, mapX + baseX, 7);
		}
	}

	public CanvasPainter() {

	}

	static final void paintCanvas(Canvas canvas, byte b) {
		if(b != 127)
			needsRepaint = true;
		paintCount++;
		Dimension size = canvas.getSize();
		LoaderUtil.setCanvasSize(size.width, size.height, 44);
		// The value of DisplaySettings.unusedCounter picks which pair of static values is passed
		// with the canvas.
		if (DisplaySettings.unusedCounter != 1)
			DisplayList.renderContext.attachCanvas(canvas,
					StyleState.styleCount,
					PendingState.pendingCount);
		else
			DisplayList.renderContext.attachCanvas(canvas,
					TileRenderState.reserveCalls, CanvasState.height);
	}
}

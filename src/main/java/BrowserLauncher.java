/**
 * Keeps a queue of scene effects ordered by their objects' offsetX and empties it on request.
 * Static helpers fill a span of one row buffer, pick a browser route for a URL from the platform
 * and applet parameters, and fit the scene's aspect ratio into a screen box to set viewport
 * origins. The static counters only tally calls.
 */
final class BrowserLauncher {
	boolean replaceExisting;
	static int insertCount;
	static int flushCount;
	static int fillRowCount;
	NodeQueue queue;
	static int openUrlCount;
	static int viewportCount;
	static int[] scratch = new int[50];

	public static void clearScratch(boolean clear) {
		scratch = null;
		if (clear) {
			scratch = null;
		}
	}

	BrowserLauncher(boolean replaceExisting) {
		queue = new NodeQueue();
		this.replaceExisting = false;
		this.replaceExisting = replaceExisting;
	}

	final void insertJob(SceneEffect effect, int start) {
		insertCount++;
		RenderObject object = effect.object;
		boolean free = true;
		EffectPart[] parts = effect.parts;
		// The complement test runs while index < parts.length. One dirty part from start on is
		// enough to queue the effect; with none, or with start at or past the end, nothing is
		// queued.
		for (int index = start; ~parts.length < ~index; index++) {
			if (parts[index].dirty) {
				free = false;
				break;
			}
		}
		if (!free) {
			// Queued effects for the same object get setActive(true) and unlink(true) first, so
			// the new effect takes their place.
			if (replaceExisting) {
				for (SceneEffect node = (SceneEffect) queue
						.firstCursor(57); node != null; node = (SceneEffect) queue.nextCursor((byte) -26)) {
					if (node.object == object) {
						node.setActive(true);
						node.unlink(true);
					}
				}
			}
			// Insert before the first queued effect whose object offset is not larger.
			for (SceneEffect node = (SceneEffect) queue
					.firstCursor(39); node != null; node = (SceneEffect) queue.nextCursor((byte) -26)) {
				// The complement test holds when object.offsetX >= node.object.offsetX: with
				// queued offsets 30, 20, 10, a new 20 goes before the old 20, and a new 5 falls
				// through to addNode at the end.
				if (~object.offsetX <= ~node.object.offsetX) {
					JobLinker.linkJob(effect, node, (byte) -99);
					return;
				}
			}
			queue.addNode(18, effect);
		}
	}

	final void flushJobs(int mode) {
		if (mode != 2)
			flushJobs(-59);
		for (;;) {
			// With mode 2 this passes 0. Every popped effect is handled like a replaced one in
			// insertJob until popFirst returns null.
			SceneEffect effect = (SceneEffect) queue.popFirst(mode ^ 0x2);
			if (effect == null)
				break;
			effect.setActive(true);
			effect.unlink(true);
		}
		flushCount++;
	}

	static final void fillRow(int startX, int dummy, int row, int endX, int color) {
		int unusedDivide = -8 % ((5 - dummy) / 49);
		// The larger bound always goes first: startX 40 with endX 10 gives fillIntArray(row, 40,
		// -8251, 10, color), so callers may pass the bounds in either order.
		if (~endX <= ~startX) {
			RenderFrameState.fillIntArray(ColorPalette.rowBuffers[row], endX, -8251, startX, color);
		} else {
			RenderFrameState.fillIntArray(ColorPalette.rowBuffers[row], startX, -8251, endX, color);
		}
		fillRowCount++;
	}

	static final void openUrl(boolean allowFallback, String url, boolean useBrowser, PlatformInfo platform, int limit) {
		try {
			openUrlCount++;
			if (limit < 96)
				scratch = null;
			// useBrowser false gives route 3. Otherwise Windows with useNativeBrowser and no
			// haveie6 value of 1 takes route 0 and keeps its result, URL and platform in shared
			// statics. An os name starting with mac, with havefirefox=1 and allowFallback, takes
			// route 1, and the rest take route 2.
			if (useBrowser) {
				if (PlatformInfo.osName.startsWith("win") && platform.useNativeBrowser) {
					String appletValue = null;
					if (ModelData.applet != null) {
						appletValue = ModelData.applet.getParameter("haveie6");
					}
					if (appletValue == null || !appletValue.equals("1")) {
						ValueState.pendingRequest = BrowserHelper.openBrowser(platform, (byte) 121, 0, url);
						DefinitionLoader.browserUrl = url;
						BrowserState.platformInfo = platform;
						return;
					}
				}
				if (PlatformInfo.osName.startsWith("mac")) {
					String appletValue = null;
					if (ModelData.applet != null) {
						appletValue = ModelData.applet.getParameter("havefirefox");
					}
					if (appletValue != null && appletValue.equals("1") && allowFallback) {
						BrowserHelper.openBrowser(platform, (byte) 86, 1, url);
						return;
					}
				}
				BrowserHelper.openBrowser(platform, (byte) 104, 2, url);
			} else
				BrowserHelper.openBrowser(platform, (byte) 46, 3, url);
			return;
		} catch (RuntimeException e) {
			// url and platform appear in the wrapped signature only as {...} or null.
			throw ErrorReporter.wrap(e, "dt.E(" + allowFallback + ','
					+ (url != null ? "{...}" : "null") + ',' + useBrowser + ','
					+ (platform != null ? "{...}" : "null") + ',' + limit + ')');
		}
	}

	static final void computeViewport(byte mode, int width, int centerX, int height, int centerY) {
		viewportCount++;
		// Fits a box of the scene's shape inside width by height. A 200x100 scene in a 400x400 box
		// gives aspect 0.5, viewHeight 200 and viewWidth 400, so offsetY = centerY - 100.
		float aspect = (float) MinimapRenderer.sceneHeight / MinimapRenderer.sceneWidth;
		int viewWidth = width;
		int viewHeight = height;
		if (aspect < 1.0F)
			viewHeight = (int) (aspect * width);
		else
			viewWidth = (int) (height / aspect);
		int offsetY = centerY - (height + -viewHeight) / 2;
		int offsetX = centerX - (width + -viewWidth) / 2;
		MapBounds.pendingIndex = -1;
		IndexHolder.lastIndex = -1;
		if (mode < 76)
			scratch = null;
		// Scales the offsets into scene units with truncating division; Y is measured from the
		// scene's far edge, so the example gives viewportX = 100 - offsetY * 100 / 200.
		TheoraDecoderImpl.setCount = MinimapRenderer.sceneWidth * offsetX / viewWidth;
		ViewportState.viewportX = MinimapRenderer.sceneHeight - offsetY * MinimapRenderer.sceneHeight / viewHeight;
		FramebufferManager.applyViewport(true, false);
	}
}

import java.awt.Canvas;

abstract class CacheEntry extends CachedNode {
    /** Adds a menu group that just got its first entry to the end of the menu (MenuGroups.groupList); check is -101. */
    static final void publish(int check, TypeRegistry group) {
        MenuGroups.groupList.insertLast(group, (byte) -123);
    }

	static EventTypeEight[] cache = new EventTypeEight[2048];
	int capacity;
	/** X of the path finder's breadth-first queue (RenderState.queueY holds y). */
	static int[] queueX = new int[4096];
	/** X of the path found (PathBuffer.pathY holds y). */
	static int[] pathX = new int[4096];
	/** Calls of LinkedCache.age since the entry was last used. */
	int age;
	/** The index and name an entry made by SettingsRecord.createEntry is given. */
	int index;
	String name;
	static int drawCount;
	static int clearCount;

	abstract Object getCached(int i);

	abstract boolean isSoftReference(int i);

	/**
	 * cache is always nulled, whatever the key.
	 */
	public static void clearCache(int i) {
		if (i != 9458) {
			cache = null;
		}
		cache = null;
	}

	static final void drawOverlays(RenderContext context, int i) {
		drawCount++;
		// An empty queue returns before cache can be touched.
		if (QueueHolder.overlayQueue.size(667) == 0) {
			return;
		}
		if (i < 5) {
			cache = null;
		}
		if (SettingsHolder.settings.slot19Setting.getValue((byte) -120) == 0) {
			IconRequest request = (IconRequest) QueueHolder.overlayQueue.first(98);
			while (request != null) {
				LocationCacheHolder.locationCache.buildModel(request.id, request.count, !request.usePlayerLook ? null : (LocalPlayerHolder.localPlayer.appearance), SceneHelper2.globalFlags, request.border, -1, request.shadow, request.style, false, context, context, false);
				// Each drawn request is unlinked, so the queue is empty afterwards.
				request.unlink((byte) -42);
				request = ((IconRequest) QueueHolder.overlayQueue.next(-53));
			}
			OverlayFlags.enableAllFlags(-35);
		} else {
			// requests are drawn with a separate renderer on an offscreen canvas
			if (NewsEntry.renderer == null) {
				Canvas canvas = new Canvas();
				canvas.setSize(36, 32);
				NewsEntry.renderer = ModelCache.createCanvasRenderer((SceneHelper2.sceneRenderer), (byte) 118, RendererArchives.archive, 0, canvas, 0);
				OffscreenIcons.offscreenFont = (NewsEntry.renderer.createGlobalFlags(FontMetricsLoader.loadMetrics(-24181, FontIds.unusedCount, FontArchives.metricsArchive, 0), ArchiveEntry.loadEntries(SpriteArchives.spriteArchive, FontIds.unusedCount, 0), true));
			}
			IconRequest request = (IconRequest) QueueHolder.overlayQueue.first(66);
			while (request != null) {
				LocationCacheHolder.locationCache.buildModel(request.id, request.count, (request.usePlayerLook ? (LocalPlayerHolder.localPlayer.appearance) : null), OffscreenIcons.offscreenFont, request.border, -1, request.shadow, request.style, false, NewsEntry.renderer, context, false);
				request.unlink((byte) -57);
				request = ((IconRequest) QueueHolder.overlayQueue.next(-41));
			}
		}
	}

	CacheEntry(int i) {
		this.capacity = i;
	}
}

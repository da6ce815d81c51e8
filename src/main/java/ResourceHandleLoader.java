/**
 * Reloads the resource handles after the display settings change.
 */
final class ResourceHandleLoader {
	/** Drops the cached view, frame and overlay so they are built again; check is ignored. */
	static final void loadResourceHandles(int check) {
		ViewCache.cachedView = null;
		FrameCache.cachedFrame = null;
		OverlayCache.cachedOverlay = null;
	}
}

/** Refreshes the world map view after its zoom or position changed: the cached map image is dropped. */
final class ZoomController {
	static int refreshCount;

	static final void refresh(byte check) {
		refreshCount++;
		MinimapCache.cachedImage = null;
	}
}

/** Marks the minimap of the new scene for drawing once a scene was built. */
final class SpriteSub3Helper {
	static int processedCount;

	static final void processPendingSprites(int check) {
		processedCount++;
		MinimapCache.cachedImage = null;
		RedrawState.redrawPending = true;
	}
}

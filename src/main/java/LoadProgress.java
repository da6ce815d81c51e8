/** Counts files the map loader could not get yet; runs the loading sequence (getProgress). */
final class LoadProgress {
	static int failureCount;

	/**
	 * The loading sequence, a step each call while the loading screen is up
	 * (TimeSource.updateProgress): runs the work of the stage shown (ConfigDecoder.currentType, one
	 * of LoadingState.overlayTypes) and moves on to the next stage once it is done; returns the
	 * stage's progress in percent. Stage 0 waits for the indexes of the archives that hold the
	 * groups the loading steps name (GameCaches.loadingArchivesReady), stage 8 for the loading
	 * steps (LruCacheManager.getLoadPercent: the libraries, each step's archive read ahead, the
	 * huffman and details groups); the other stages have nothing to wait for. Reaching the last
	 * stage (OverlayType.completeType) ends the loading. All the while the loading screen's sprites
	 * and font are read once the cache has them (LoadingScreen.preload). check is -124.
	 */
	static final int getProgress(byte check) {
		LoadingScreen.preload();
		OverlayType[] stages = LoadingState.overlayTypes;
		int stage = 0;
		while (stages[stage] != ConfigDecoder.currentType) {
			stage++;
		}
		int progress = 100;
		if (stage == 0 && !GameCaches.loadingArchivesReady()) {
			progress = 0;
		} else if (stage == 8) {
			progress = LruCacheManager.getLoadPercent(77);
		}
		if (progress >= 100 && stage + 1 < stages.length) {
			ConfigDecoder.currentType = stages[stage + 1];
		}
		return progress;
	}
}

final class SceneHelper2 {
	/** A table ResourceCache3.clearAll drops with the other render tables (nothing else in the first commit uses it). */
	static Object table;
	/** Environment of the scenes that play a track (the terrain builder hands it to DisplaySub2.setFont). */
	static SoundMixer fontFace;
	static GlobalFlags globalFlags;
	static int[] levelBuffer = new int[25];
	static int[] tableA = {2, 1, 1, 1, 2, 2, 2, 1, 3, 3, 3, 2, 0, 4, 0};
	static int[] tableB = {1, 4, 1, 2};
	static DataProvider sceneRenderer;
	static int refreshCount, unusedCount, idleCount, updateCount, spareCount;

	/**
	 * Acts only in mode 2, when the player's plane differs from the active one and a tile grid
	 * exists. activeIndex changes only after preparePlane succeeds, so a failed prepare is tried
	 * again on the next call.
	 */
	static final void updateActivePlane(RenderContext renderContext, int mode) {
		updateCount++;
		if ((mode == 2 && PlaneTracker.activeIndex != LocalPlayerHolder.localPlayer.plane) && ActiveLayers.currentLayers != null
				&& Effect.preparePlane(renderContext, LocalPlayerHolder.localPlayer.plane, mode + 20002)) {
			PlaneTracker.activeIndex = LocalPlayerHolder.localPlayer.plane;
		}
	}

	public static void releaseCaches(int check) {
		globalFlags = null;
		tableA = null;
		tableB = null;
		sceneRenderer = null;
		levelBuffer = null;
		if (check != 7) {
			sceneRenderer = null;
		}
	}

	static final void refreshRegion(int mode, int regionId) {
		int unusedValue = 103 / ((26 - mode) / 54);
		refreshCount++;
		Effect.createRequest(regionId, 7, -1633381944).submit((byte) 12);
	}
}

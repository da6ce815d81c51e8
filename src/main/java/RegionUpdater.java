/** Reacts to the local player changing place without walking. */
final class RegionUpdater {
	/** Teleports of the local player seen; the next frame redraws everything. */
	static int teleportCount;

	private RegionUpdater() {
	}

	static final void onPlayerTeleport(byte check) {
		teleportCount++;
		ViewState.fullRedraw = true;
	}
}

/** Follows a change of the plane the scene is shown for. */
final class PlaneUpdater {

	private PlaneUpdater() {
	}

	/** Remembers the current plane (ClientState.baseZOffset) as shown and has the view redrawn; check is -122. */
	static final void update(int check) {
		RegionBounds.lastSelected = ClientState.baseZOffset;
		RedrawState.redrawPending = true;
	}
}

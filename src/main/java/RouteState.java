/** What happens when the walk destination is set. */
final class RouteState {

	private RouteState() {
	}

	/** The flag moved (WalkFlag.x, ClientState.targetY): the minimap with it is redrawn. check is 6090. */
	static final void update(int check) {
		RedrawState.redrawPending = true;
	}
}

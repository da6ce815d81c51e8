/** Which interface view was opened last. */
final class ViewSetup {

	/** The view (interface group) opened last; -1 before any. */
	static int currentView = -1;

	private ViewSetup() {
	}

	/** Makes viewId the current view before its components are set up; check is -72. */
	static final void applyView(byte check, int viewId) {
		currentView = viewId;
	}
}

/** Loading-screen stage, progress percent and the overlay types the stages show. */
final class LoadingState {
	static int stage;
	static int progress;
	static OverlayType[] overlayTypes;
}

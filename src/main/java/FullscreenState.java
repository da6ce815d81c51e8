import java.awt.Frame;

/** The full-screen frame while the client runs full screen; null in a window or applet. */
final class FullscreenState {
	static Frame frame;

	private FullscreenState() {
	}
}

/** Holds the handle of archive 14 and how the display is drawn: directDraw draws straight to the canvas instead of resizing the render context. */
final class DisplayState {
	static GroupCache archive14;
	static boolean directDraw;
	static int unusedCounter;
}

/** Canvas figures: its height (in display mode 1), its y origin and how many dirty rectangles are in use. */
final class CanvasState {
	static int height;
	static int rectangleCount;
	static int offsetY;
}

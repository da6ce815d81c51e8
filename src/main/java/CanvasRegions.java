/** Rectangles of the screen that are redrawn separately (CanvasState.rectangleCount are in use). */
final class CanvasRegions {
	static java.awt.Rectangle[] rectangles = new java.awt.Rectangle[100];
}

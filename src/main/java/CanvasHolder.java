import java.awt.Canvas;

/** Holds the game canvas (a ComponentCanvas the shell puts in its frame; ClientRef.refresh replaces it). */
final class CanvasHolder {
	static Canvas canvas;

	private CanvasHolder() {
	}
}

import java.awt.Canvas;

/** Makes the keyboard input of a new game canvas (DisplayManager.reinitDisplay). */
final class CanvasTargetFactory {
	private CanvasTargetFactory() {
	}

	static final KeyboardInput createCanvasTarget(Canvas canvas, byte check) {
		return new KeyboardInput(canvas);
	}
}

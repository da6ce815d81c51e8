/*
 * Moves the system pointer through an AWT Robot and swaps cursors on components. applyCursor
 * follows one component at a time through the component field: it gives that component an
 * invisible cursor, and it gives the component it held before its default cursor back when the
 * target changes.
 */
import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.image.BufferedImage;

final class CursorManager {

	private Robot robot = new Robot();
	private Component component;

	CursorManager() throws Exception {
	}

	final void moveMouse(int x, int y) {
		this.robot.mouseMove(x, y);
	}

	/**
	 * With release true the target is ignored and only the held component, if any, is restored.
	 * With release false a null target throws.
	 */
	final void applyCursor(Component target, boolean release) {
		if (!release) {
			if (null == target) {
				throw new NullPointerException();
			}
		} else {
			target = null;
		}

		if (this.component != target) {
			if (null != this.component) {
				this.component.setCursor(null);
				this.component = null;
			}

			// Hide the cursor with a blank 1x1 image.
			if (null != target) {
				target.setCursor(target.getToolkit().createCustomCursor(new BufferedImage(1, 1, 2), new Point(0, 0), null));
				this.component = target;
			}

		}
	}

	/**
	 * pixels must hold width*height ARGB values row by row. A null array gives the target its
	 * default cursor back.
	 */
	final void setCustomCursor(Component target, int[] pixels, int width, int height, Point hotspot) {
		if (null != pixels) {
			BufferedImage image = new BufferedImage(width, height, 2);
			image.setRGB(0, 0, width, height, pixels, 0, width);
			target.setCursor(target.getToolkit().createCustomCursor(image, hotspot, null));
		} else {
			target.setCursor(null);
		}

	}
}

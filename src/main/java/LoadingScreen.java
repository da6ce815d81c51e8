/** Static state shared by the code that names LoadingScreen. */
final class LoadingScreen {
	static ArchiveEntry backgroundSprite;

	private String message = "";
	private int percent;
	private long startTime;
	private OverlayType stage;
	private boolean drawn;
	private final LoadingElement[] elements = new LoadingElement[16];
	private int elementCount;

	/** The loading screen (ResourceLoader.loadingScreen): text and bar drawn on the game canvas with AWT, plus attached elements. */
	LoadingScreen() {
	}

	/** New text, stage and percent; the screen is drawn again. */
	final void update(String message, OverlayType stage, int percent, long startTime, byte check) {
		this.message = message == null ? "" : message;
		this.stage = stage;
		this.percent = percent < 0 ? 0 : percent > 100 ? 100 : percent;
		this.startTime = startTime;
		draw();
	}

	/** True once the screen has been drawn, so more elements may be attached. */
	final boolean isReady(int check) {
		return drawn;
	}

	/** Adds an element that draws on the screen from now on. */
	final void attach(byte check, LoadingElement element) {
		if (elementCount < elements.length) {
			elements[elementCount++] = element;
		}
	}

	private void draw() {
		java.awt.Canvas canvas = CanvasHolder.canvas;
		if (canvas == null) {
			return;
		}
		java.awt.Graphics graphics = canvas.getGraphics();
		if (graphics == null) {
			return;
		}
		try {
			int width = canvas.getWidth();
			int height = canvas.getHeight();
			graphics.setColor(java.awt.Color.black);
			graphics.fillRect(0, 0, width, height);
			int barWidth = 304;
			int barHeight = 34;
			int x = (width - barWidth) / 2;
			int y = (height - barHeight) / 2;
			graphics.setColor(new java.awt.Color(140, 17, 17));
			graphics.drawRect(x, y, barWidth - 1, barHeight - 1);
			graphics.fillRect(x + 2, y + 2, (barWidth - 4) * percent / 100, barHeight - 4);
			graphics.setColor(java.awt.Color.white);
			java.awt.FontMetrics metrics = graphics.getFontMetrics();
			graphics.drawString(message, (width - metrics.stringWidth(message)) / 2, y + barHeight / 2 + metrics.getAscent() / 2 - 1);
		} finally {
			graphics.dispose();
		}
		for (int i = 0; i < elementCount; i++) {
			if (elements[i].isAvailable((byte) 0)) {
				elements[i].draw(true, 0);
			}
		}
		drawn = true;
	}
}

/** Map icon drawing of the locations, and the render-distance mode values. */
final class RenderDistance {
	static int activeMode;
	static int currentMode;
	static int defaultMode;
	static BrowserLauncher launcher;
	static int pendingSelection;
	/** The effects waiting to be switched on at the next scene draw (Renderbuffer walks them). */
	static Subscriptions subscriptionList = new Subscriptions();

	/** A queue of ActiveEffect nodes; once closed, it is no longer walked. */
	static final class Subscriptions {
		boolean closed;
		final NodeQueue nodes = new NodeQueue();
	}

	private RenderDistance() {
	}

	/**
	 * Draws a location's icon on the map view: (tileX, tileY) is turned by the camera yaw (and
	 * scaled by the zoom drift, as SceneTileBuffer.drawLocationOutline turns its outline), put
	 * relative to the centre of the model view at (screenX, screenY), and icon is drawn centred
	 * there through mask. check is 47.
	 */
	static final void drawIcon(int screenX, int tileX, int screenY, LocType model, int tileY, byte check, SearchUtil mask, AbstractRasterizer icon) {
		int angle;
		if (FloatGrid.spareCount == 4) {
			angle = 16383 & (int) CameraState.yaw;
		} else {
			angle = 16383 & NativeLibraries.angleOffset + (int) CameraState.yaw;
		}
		int sine = MathTables.sine[angle];
		int cosine = MathTables.cosine[angle];
		if (FloatGrid.spareCount != 4) {
			cosine = 256 * cosine / (256 + ZoomDrift.offset);
			sine = 256 * sine / (256 + ZoomDrift.offset);
		}
		int x = screenX + model.width / 2 + (cosine * tileX + sine * tileY >> 14);
		int y = screenY + model.height / 2 - (tileY * cosine - tileX * sine >> 14);
		icon.drawSprite(x - icon.getWidth() / 2, y - icon.getHeight() / 2, mask, screenX, screenY);
	}
}

/*
 * Holds a drawing rectangle from startX,startY to endX,endY with rotation, scales, layer, depth
 * offset and an opaque flag. Static drawCanvas, when called with 54, passes the canvas size to
 * LoaderUtil.resize and then resizes the render context.
 */
import java.awt.Canvas;
import java.awt.Dimension;

final class DrawArea {
	boolean opaque;
	static int pendingFrames;
	int startY;
	int startX;
	static int idleTicks = 0;
	int endX;
	int zOffset;
	byte layer;
	short rotation;
	short scaleX;
	short scaleY;
	int endY;
	static int paintCount;

	/**
	 * ignoredValue and ignoredFlag are not stored. Rotation and scales are narrowed to short and
	 * layer to byte, so a rotation of 70000 becomes 4464.
	 */
	DrawArea(int endY, int startX, int endX, int startY, int rotation, int scaleY, int scaleX, int ignoredValue, int layer, boolean ignoredFlag, boolean opaque, int zOffset) {
		this.startX = startX;
		this.endX = endX;
		this.opaque = opaque;
		this.scaleX = (short) scaleX;
		this.startY = startY;
		this.scaleY = (short) scaleY;
		this.endY = endY;
		this.zOffset = zOffset;
		this.rotation = (short) rotation;
		this.layer = (byte) layer;
	}

	static final void drawCanvas(Canvas canvas, byte i) {
		if (i == 54) {
			paintCount++;
			Dimension dimension = canvas.getSize();
			LoaderUtil.resize(dimension.width, dimension.height, 115);
			// ~unusedCounter == -2 means unusedCounter is 1.
			if (~DisplayState.unusedCounter == -2)
				DisplayList.renderContext.resizeCanvas(canvas, TileRenderState.reserveCalls, CanvasState.height);
			else
				DisplayList.renderContext.resizeCanvas(canvas, StyleState.styleCount, PendingState.pendingCount);
		}
	}
}

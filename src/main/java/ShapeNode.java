/**
 * One section of a map area (ShapeCollection): a plane and a rectangle of map squares (64 tiles
 * each), the source area, and the display rectangle it is shown at (minA..maxA, minB..maxB).
 */
class ShapeNode extends LinkedNode {
	int plane;
	/** Source rectangle in map squares, inclusive. */
	int startX;
	int startY;
	int endX;
	int endY;
	/** Display rectangle in tiles (the squares' first and last tiles), inclusive. */
	int minA;
	int minB;
	int maxA;
	int maxB;

	ShapeNode(int plane, int startX, int startY, int endX, int endY, int displayStartX, int displayStartY, int displayEndX, int displayEndY) {
		this.plane = plane;
		this.startX = Math.min(startX, endX);
		this.startY = Math.min(startY, endY);
		this.endX = Math.max(startX, endX);
		this.endY = Math.max(startY, endY);
		this.minA = Math.min(displayStartX, displayEndX) << 6;
		this.minB = Math.min(displayStartY, displayEndY) << 6;
		this.maxA = (Math.max(displayStartX, displayEndX) << 6) + 63;
		this.maxB = (Math.max(displayStartY, displayEndY) << 6) + 63;
	}

	/** Whether world tile (x, y) lies in the source rectangle, on any plane (the check is not used). */
	final boolean contains(int x, byte check, int y) {
		return x >= startX << 6 && x < endX + 1 << 6 && y >= startY << 6 && y < endY + 1 << 6;
	}

	/** Whether world tile (x, y) on plane lies in the source rectangle (the check is not used). */
	final boolean intersects(byte check, int plane, int x, int y) {
		return plane == this.plane && contains(x, check, y);
	}

	/** Whether display tile (x, y) lies in the display rectangle (the flag is not used). */
	final boolean hits(int x, boolean flag, int y) {
		return x >= minA && x <= maxA && y >= minB && y <= maxB;
	}

	/** Writes the display tile of world tile (x, y) to buffer[1..2] (the check is not used). */
	final void project(int x, int[] buffer, int y, byte check) {
		buffer[1] = x - (startX << 6) + minA;
		buffer[2] = y - (startY << 6) + minB;
	}

	/** Writes the plane and world tile of display tile (x, y) to buffer[0..2] (the check is not used). */
	final void pick(int check, int x, int[] buffer, int y) {
		buffer[0] = plane;
		buffer[1] = x - minA + (startX << 6);
		buffer[2] = y - minB + (startY << 6);
	}
}

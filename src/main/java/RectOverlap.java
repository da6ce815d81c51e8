/** Overlap test of two rectangles, A at (xA, yA) and B at (xB, yB). */
final class RectOverlap {
	static final boolean intersects(byte check, int widthB, int xA, int heightB, int widthA, int xB, int yB, int heightA, int yA) {
		return xA < xB + widthB && xB < xA + widthA && yA < yB + heightB && yB < yA + heightA;
	}
}

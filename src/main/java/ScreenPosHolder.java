/** Screen position (x, y, depth) computed for the last scene point projected (x -1 when off screen). */
final class ScreenPosHolder {
	static int[] screenPos = new int[3];
}

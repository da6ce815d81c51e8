/** Per-tile blocked flags around the camera (2r+2 per side for view radius r). */
final class ViewState3 {
	static boolean[][] blocked;
}

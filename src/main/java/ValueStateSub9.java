/** Per-column values around the camera (2r+2 for view radius r). */
final class ValueStateSub9 {
	static int[] values;
}

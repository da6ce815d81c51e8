/** Static state shared by the code that names ViewOffsets. */
final class ViewOffsets {
	static int cameraY;
}

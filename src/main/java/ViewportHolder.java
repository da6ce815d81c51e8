/** Static state shared by the code that names ViewportHolder. */
final class ViewportHolder {
	static int viewportSize;
}

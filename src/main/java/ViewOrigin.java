/** Static state shared by the code that names ViewOrigin. */
final class ViewOrigin {
	static int originOffsetY;
}

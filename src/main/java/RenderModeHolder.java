/** Static state shared by the code that names RenderModeHolder. */
final class RenderModeHolder {
	static boolean bucketMode;
}

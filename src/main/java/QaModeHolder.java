/** Static state shared by the code that names QaModeHolder. */
final class QaModeHolder {
	static int qaMode = 2;
}

/** Static state shared by the code that names ClampX. */
final class ClampX {
	static int overflowX;
}

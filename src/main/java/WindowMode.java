/** Window mode sent in the status packet. */
final class WindowMode {
	static int mode;
}

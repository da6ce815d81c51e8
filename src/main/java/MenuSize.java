/** Width of the open right-click menu. */
final class MenuSize {
	static int unusedCallCount;
}

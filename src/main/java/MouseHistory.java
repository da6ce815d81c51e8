/** Last mouse x sent to the server; -1 before the first. */
final class MouseHistory {
	static int lastX = -1;
}

/** Number of rows of the open context menu. */
final class IdleHolder {
	static int idleCounter;
}

/** Resets the shared tables before a scene is built; the work is done by CharEventNode.resetTables. */
final class ResetBase {
	static final void resetTables(int check) {
		CharEventNode.resetTables(check);
	}
}

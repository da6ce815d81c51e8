/** The menu action id of cursor type 1004 (as ActionNode.action1006). */
final class ActionRegistry {
	static int action1004 = 1004;

	private ActionRegistry() {
	}
}

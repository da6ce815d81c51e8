/** The menu action id of cursor type 1009 (as ActionNode.action1006). */
final class ActionSource {
	static int action1009 = 1009;

	private ActionSource() {
	}
}

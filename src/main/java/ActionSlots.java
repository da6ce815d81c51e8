/** The menu action id of cursor type 1008 (as ActionNode.action1006). */
final class ActionSlots {
	static int action1008 = 1008;

	private ActionSlots() {
	}
}

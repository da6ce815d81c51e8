/** The menu action currently selected (null when there is none). */
final class LabelValue {
	static ActionNode currentAction;
}

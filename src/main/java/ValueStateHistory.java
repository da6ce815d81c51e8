/** Position in the developer console's command history (0 = the line being typed). */
final class ValueStateHistory {
	static int historyIndex;

	private ValueStateHistory() {
	}
}

/** Indices of players whose movement was deferred in this update (LoginState.historyCount are used). */
final class MoveHistory {
	static int[] entries = new int[2048];
}

/** A login progress marker set when a session token starts the login (VarBitManager.loadLinkedConfig). */
final class LoginProgress {
	static int unusedCalls;

	private LoginProgress() {
	}
}

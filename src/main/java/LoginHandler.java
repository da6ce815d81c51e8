/** Starts a login with a name (and password) from outside the login screen, as VarBitManager.loadLinkedConfig does with a session token. */
final class LoginHandler {
	/** An incoming packet type listed by WorkerState.getBuffers (its opcode and size are not in the first commit). */
	static BitBuffer bitBuffer;
	/** Whether the last login started here came from a session token. */
	static boolean fromToken;

	private LoginHandler() {
	}

	/**
	 * Sets the login name and password (the text the login's RSA block carries,
	 * ClientUtilStrings.gameVersion) and starts the login exchange from its connect step
	 * (LoginTextureSource.runLoginStep), with the retry counters cleared. VarBitManager and the
	 * start pass check -1591.
	 */
	static final void begin(int check, String name, boolean token, String password) {
		LoginCredentials.userName = name;
		ClientUtilStrings.gameVersion = password;
		fromToken = token;
		RetryState.unusedCounter = 0;
		ModelLoader2.cacheLimit = 0;
		LoginState.defaultIndex = 1;
	}
}

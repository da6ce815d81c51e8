/** Tests of the client's game-state code. */
final class CodeMatcher {

	private CodeMatcher() {
	}

	/** True when code is the in-game state (10); check is 124. */
	static final boolean isNewlineCode(byte check, int code) {
		return code == 10;
	}
}

/**
 * Resets the login retry state before the lobby reply is decoded.
 */
final class LobbyReset {
	/** The same as LoginReset.clearState; check is ignored. */
	static final void reset(byte check) {
		LoginReset.clearState(check);
	}
}

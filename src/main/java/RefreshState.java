/** Set when the game screen must be laid out again (after a login in a low mode). */
final class RefreshState {
	static boolean needsRefresh;
}

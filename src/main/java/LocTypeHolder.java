/** The interface component last selected (LocType.setContext, SessionEffect.setSessionState). */
final class LocTypeHolder {
	static LocType locType;

	private LocTypeHolder() {
	}
}

/** The local player's name as last set by its appearance update. */
final class AdvertiseFont {
	static String localPlayerName;

	private AdvertiseFont() {
	}
}

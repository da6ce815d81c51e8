/** Client-wide switches: whether object updates are sent (enabled) and whether every animation is tweened (forceTweening). */
final class ClientSettings {
	static boolean enabled;
	static boolean forceTweening;

	private ClientSettings() {
	}
}

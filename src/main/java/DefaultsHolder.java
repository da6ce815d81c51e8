/** Shared defaults of the interface component type. */
final class DefaultsHolder {
	/** The settings of components that have none of their own. */
	static LocSettings defaultLocSettings = new LocSettings(0, -1);

	private DefaultsHolder() {
	}
}

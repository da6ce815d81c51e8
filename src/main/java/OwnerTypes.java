/** The game types a settings record can belong to (ConfigLoader2: label and index). */
final class OwnerTypes {
	/** The main game (index 0); its settings keep the layout option at 2 (LayoutState.normalize). */
	static ConfigLoader2 ROOT_TYPE = new ConfigLoader2("game", 0);

	private OwnerTypes() {
	}
}

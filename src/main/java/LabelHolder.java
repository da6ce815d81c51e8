/** The videos playing on interface components (FlagEntry, by component id); their subtitles are read through ModelLoader.lookupLabel. */
final class LabelHolder {
	static LinkedNodeTable labelTable = new LinkedNodeTable(16);

	private LabelHolder() {
	}
}

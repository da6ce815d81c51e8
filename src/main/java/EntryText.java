/** Text of menu entries. */
final class EntryText {
	/** The option followed by the target (when there is one); with colourTags false the target's colour tags stay as they are. */
	static final String getText(ListEntry entry, boolean colourTags) {
		if (entry.targetName == null || entry.targetName.length() == 0) {
			return entry.option;
		}
		return entry.option + " " + entry.targetName;
	}
}

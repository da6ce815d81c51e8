/** Mode 1 of the set ColorFontFactory.getStyleSet lists. */
final class ModeDefaults {
	static ActiveMode activeMode = new ActiveMode(1, 1);
	/** The mode LabelEntry.getDefaultSettings gives. */
	static ActiveMode defaultMode = activeMode;
}

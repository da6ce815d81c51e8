/** Mode 7 of the set ColorFontFactory.getStyleSet lists. */
final class ModeNode {
	static ActiveMode activeMode = new ActiveMode(7, 7);
}

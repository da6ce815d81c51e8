/** Mode 3 of the set ColorFontFactory.getStyleSet lists. */
final class ModeConstants {
	static ActiveMode activeMode = new ActiveMode(3, 3);
}

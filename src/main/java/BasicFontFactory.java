/** Mode 0 of the set ColorFontFactory.getStyleSet lists. */
final class BasicFontFactory {
	static ActiveMode activeMode = new ActiveMode(0, 0);
}

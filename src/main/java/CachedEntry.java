/** Mode 6 of the set ColorFontFactory.getStyleSet lists. */
final class CachedEntry {
	static ActiveMode activeMode = new ActiveMode(6, 6);
}

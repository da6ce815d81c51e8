/** Mode 8 of the set ColorFontFactory.getStyleSet lists. */
final class CachedItem {
	static ActiveMode activeMode = new ActiveMode(8, 8);
}

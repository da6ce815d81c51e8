/** Mode 2 of the set ColorFontFactory.getStyleSet lists. */
final class CachedRecord {
	static ActiveMode activeMode = new ActiveMode(2, 2);
}

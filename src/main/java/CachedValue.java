/** Mode 9 of the set ColorFontFactory.getStyleSet lists. */
final class CachedValue {
	static ActiveMode activeMode = new ActiveMode(9, 9);
}

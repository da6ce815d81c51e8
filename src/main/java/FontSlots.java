/** The id of the tertiary text font (its metrics and glyph sprites share the id). */
final class FontSlots {
	static int tertiaryId;

	private FontSlots() {
	}
}

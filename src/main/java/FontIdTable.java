/** The id of the secondary text font (its metrics and glyph sprites share the id). */
final class FontIdTable {
	static int secondaryId;

	private FontIdTable() {
	}
}

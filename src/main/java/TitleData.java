/** Title prefixes shown before a player's name by title index (0 to 3); none loaded means none shown. */
final class TitleData {
	static String[] prefixes;

	private TitleData() {
	}
}

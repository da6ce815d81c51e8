/**
 * Settings of what is loaded: the file taken from each sprite group by the sprite texture
 * operations (-1: the whole group is one sprite), and the 12-point world map font.
 */
final class LoadSettings {
	/** File of each texture's sprite group, or -1 when every group holds one file. */
	static int fileId = -1;
	/** The 12-point world map font. */
	static Font font;

	private LoadSettings() {
	}
}

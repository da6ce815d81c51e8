/** Static state shared by the code that names TitleScreen. */
final class TitleScreen {
	static ArchiveEntry logoSprite;
}

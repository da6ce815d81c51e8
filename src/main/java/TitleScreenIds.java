/** Static state shared by the code that names TitleScreenIds. */
final class TitleScreenIds {
	static int logoSpriteId;
}

/** Static state shared by the code that names LoadingScreenIds. */
final class LoadingScreenIds {
	static int backgroundSpriteId;
}

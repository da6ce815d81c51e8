/** Static state shared by the code that names LoadingBarIds. */
final class LoadingBarIds {
	static int barSpriteId;
}

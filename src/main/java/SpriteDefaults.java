/** Static state shared by the code that names SpriteDefaults. */
final class SpriteDefaults {
	static SpriteNode defaultSprite;
}

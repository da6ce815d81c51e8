/** Ground sprites looked up by index through SpriteLookup.getSprite. */
final class SpriteStore {
	static Sprite[] sprites;
}

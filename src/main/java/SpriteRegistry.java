/** Static state and helpers of the code that names SpriteRegistry. */
final class SpriteRegistry {
	static Sprite[] sprites;
}

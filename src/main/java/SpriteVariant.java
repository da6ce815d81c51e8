/** Static state shared by the code that names SpriteVariant. */
final class SpriteVariant {
	static int noTileIndex;
}

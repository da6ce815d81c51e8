/** Sprites of the head icons by index, and a slot table cleared with the others. */
final class HitmarkSprites {
	static AbstractRasterizer[] sprites = new AbstractRasterizer[0];
	static Object[] slots;
}

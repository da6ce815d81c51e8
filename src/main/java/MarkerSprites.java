/** Sprites of the minimap markers (flag and arrows), loaded at start-up. */
final class MarkerSprites {
	static AbstractRasterizer[] sprites;
}

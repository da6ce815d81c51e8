/** Default sprites of the timed status bar (front and back, facing either way). */
final class StatusHolder {
	static AbstractRasterizer[] statusSprites = new AbstractRasterizer[4];
}

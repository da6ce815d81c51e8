/** A font made ready for a render context, optionally with the bitmap font it was made from. */
final class Drawing {
	/** The context's drawable form of the font. */
	GlobalFlags renderer;
	/** The source font; null unless it was asked for. */
	BitmapFont font;

	Drawing(GlobalFlags renderer) {
		this.renderer = renderer;
	}

	Drawing(GlobalFlags renderer, BitmapFont font) {
		this.renderer = renderer;
		this.font = font;
	}
}

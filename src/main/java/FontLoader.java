/** The fonts of world map labels by size. */
final class FontLoader {
	/** Fonts by size 0 (small), 1 (medium) and 2 (large), loaded at start-up. */
	static Font[] fonts = new Font[3];

	/** The font of the given size, or null; the flag is not used. */
	static final Font getFont(boolean flag, int size) {
		return size >= 0 && size < fonts.length ? fonts[size] : null;
	}
}

/** Static state shared by the code that names FontGlyphs. */
final class FontGlyphs {
	static ArchiveEntry[] glyphSprites;
}

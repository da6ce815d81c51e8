/** Texture scale of the definition that claimed each of a tile's 13 points while blending. */
final class TextureScaleTable {
	static int[] texScales = new int[13];
}

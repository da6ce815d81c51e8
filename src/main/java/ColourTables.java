/** The gamma curve of the 256 colour channel levels (GammaState.applyGamma builds it; ProceduralTexture maps colours through it). */
final class ColourTables {
	static int[] gammaTable = new int[256];

	private ColourTables() {
	}
}

/** The gamma GammaState.applyGamma last built ColourTables.gammaTable for (-1 before the first build). */
final class GammaCache {
	static double cachedGamma = -1.0;

	private GammaCache() {
	}
}

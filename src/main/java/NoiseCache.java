/** Static state shared by the code that names NoiseCache. */
final class NoiseCache {
	static Object noiseArchive;
}

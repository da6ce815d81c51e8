/**
 * Builds the 256-step sine and cosine tables the procedural texture operations read (SineLookup.sine, ConfigLoader.directionX, SpriteCache.directionY).
 */
final class SineTables {
	/** Builds the tables once; check is ignored. */
	static final void initSineTables(byte check) {
		if (SineLookup.sine != null)
			return;
		int[] sine = new int[256];
		int[] cosine = new int[256];
		for (int i = 0; i < 256; i++) {
			double angle = i * Math.PI * 2.0 / 256.0;
			sine[i] = (int) (Math.sin(angle) * 4096.0);
			cosine[i] = (int) (Math.cos(angle) * 4096.0);
		}
		ConfigLoader.directionX = cosine;
		SpriteCache.directionY = sine;
		SineLookup.sine = sine;
	}
}

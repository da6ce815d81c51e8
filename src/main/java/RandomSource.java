import java.util.Random;

/** The random source the tooltip text drawing is handed (GlobalFlags.drawWrapped/drawInBox do not use it). */
final class RandomSource {
	static Random random = new Random();
}

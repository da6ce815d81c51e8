/**
 * 256-step sine table in 12-bit fixed point (4096 = 1.0) for the procedural texture operations, built by SineTables.initSineTables.
 */
final class SineLookup {
	static int[] sine;
}

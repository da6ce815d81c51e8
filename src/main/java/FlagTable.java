/**
 * The first 100 flags ByteNoiseRenderer.enableAllFlags switches on.
 */
final class FlagTable {
	static boolean[] flags = new boolean[100];
}

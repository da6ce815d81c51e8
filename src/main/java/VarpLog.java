/** Ring of the last 32 changed player variables. */
final class VarpLog {
	static int[] changed = new int[32];
}

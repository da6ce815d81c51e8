/** Ring of the last 32 changed client variables. */
final class VarcLog {
	static int[] changed = new int[32];
}

/** Ring of the last 32 changed client string variables. */
final class VarcStringLog {
	static int[] changed = new int[32];
}

/** Whether each client variable is saved with the settings. */
final class VarcFlags {
	static boolean[] persistent = new boolean[2000];
}

/** Flags cleared when the scene interaction state is reset. */
final class ResetFlags {
	static boolean[] flags = new boolean[5];
}

/** Client variable values. */
final class VarcState {
	static int[] values = new int[2000];
}

/** Static state shared by the code that names ScratchPad. */
final class ScratchPad {
	static int[] scratch = new int[2];
}

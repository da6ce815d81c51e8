/** Scratch ints, one per partition after the first. */
final class ScratchHolder {
	static int[] buffer;
}

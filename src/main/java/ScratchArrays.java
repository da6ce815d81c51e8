/** Pixel scratch of the terrain detail texture (128 x 128). */
final class ScratchArrays {
	static int[] scratchInts;
}

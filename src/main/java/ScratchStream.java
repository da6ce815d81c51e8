/** Byte scratch of the terrain detail texture (128 x 128). */
final class ScratchStream {
	static byte[] scratchBytes;
}

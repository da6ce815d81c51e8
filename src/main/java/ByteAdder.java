/** Adds a byte block into another; the work is done by TextureLoader.addBytesWithStride. */
final class ByteAdder {
	static final void addBytesWithStride(int rows, byte[] src, byte[] dst, boolean flag, int count, int dstOffset, int srcOffset, int skipSrc, int skipDst) {
		TextureLoader.addBytesWithStride(rows, src, dst, flag, count, dstOffset, srcOffset, skipSrc, skipDst);
	}
}

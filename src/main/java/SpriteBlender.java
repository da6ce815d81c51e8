/** Takes a byte block back out of another: the inverse of TextureLoader.addBytesWithStride. */
final class SpriteBlender {
	/**
	 * For rows rows of count bytes, subtracts src (from srcOffset) from dst (from dstOffset);
	 * after each row skipSrc and skipDst bytes are skipped.
	 */
	static final void blend(int count, int srcOffset, int check, int skipDst, int dstOffset, byte[] dst, int skipSrc, byte[] src, int rows) {
		for (int row = 0; row < rows; row++) {
			for (int i = 0; i < count; i++) {
				dst[dstOffset++] -= src[srcOffset++];
			}
			srcOffset += skipSrc;
			dstOffset += skipDst;
		}
	}
}

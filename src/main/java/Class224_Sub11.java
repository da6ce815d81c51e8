/** Span fill of the byte coverage masks (ByteRenderState2). */
final class Class224_Sub11 {

	private Class224_Sub11() {
	}

	/**
	 * Marks the span from column startX up to, not including, endX of the row starting at offset:
	 * value 0 marks it covered (0xFF), any other value clears it. Columns left of 0 are skipped.
	 */
	static final void method2482(int check, int startX, int value, int endX, byte[] pixels, int offset) {
		byte mark = value == 0 ? (byte) -1 : 0;
		for (int x = Math.max(startX, 0); x < endX; x++) {
			int index = offset + x;
			if (index >= pixels.length) {
				break;
			}
			pixels[index] = mark;
		}
	}
}

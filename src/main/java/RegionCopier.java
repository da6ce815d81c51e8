/** Copies one row of pixels and depths between two buffers (TextureRegion). */
final class RegionCopier {
	/**
	 * Copies span values starting at (x, y) of the source (srcWidth wide) to (offsetX, offsetY)
	 * of the destination (destWidth wide): pixels when both pixel arrays are given, depths (plus
	 * depthOffset) when both depth arrays are given. check is 16003 in every caller.
	 */
	static final void copyRegion(int span, int y, int offsetY, int offsetX, int depthOffset, int x, float[] srcDepth,
			float[] destDepth, int check, int[] srcPixels, int[] destPixels, int destWidth, int srcWidth) {
		int src = y * srcWidth + x;
		int dest = offsetY * destWidth + offsetX;
		if (srcPixels != null && destPixels != null)
			System.arraycopy(srcPixels, src, destPixels, dest, span);
		if (srcDepth != null && destDepth != null) {
			for (int i = 0; i < span; i++)
				destDepth[dest + i] = srcDepth[src + i] + depthOffset;
		}
	}

	private RegionCopier() {
	}
}

/** Per animation layer scratch of LocDefinition model building: the frame set of each layer's next (tween) frame. */
final class AnimCache {
	static SkeletonSet[] nextFrameSets = new SkeletonSet[16];

	private AnimCache() {
	}

	/**
	 * Uploads pixels (packed 32-bit texels, width x height) to target level 0 and then each
	 * smaller level down to 1 x 1, every level the 2 x 2 box average of the one before (per 8-bit
	 * channel): the mip chain of CubeMapTexture's faces. check is not used.
	 */
	static final void buildMipmaps(byte check, int internalFormat, int format, int[] pixels, int type, int target, int width,
			int height) {
		int[] level = pixels;
		int w = width;
		int h = height;
		for (int mip = 0;; mip++) {
			jaggl.OpenGL.glTexImage2Di(target, mip, internalFormat, w, h, 0, format, type, level, 0);
			if (w <= 1 && h <= 1) {
				return;
			}
			int nw = Math.max(1, w >> 1);
			int nh = Math.max(1, h >> 1);
			int[] next = new int[nw * nh];
			for (int y = 0; y < nh; y++) {
				int y0 = Math.min(2 * y, h - 1);
				int y1 = Math.min(2 * y + 1, h - 1);
				for (int x = 0; x < nw; x++) {
					int x0 = Math.min(2 * x, w - 1);
					int x1 = Math.min(2 * x + 1, w - 1);
					int a = level[y0 * w + x0];
					int b = level[y0 * w + x1];
					int c = level[y1 * w + x0];
					int d = level[y1 * w + x1];
					int texel = 0;
					for (int shift = 0; shift < 32; shift += 8) {
						int sum = (a >>> shift & 0xff) + (b >>> shift & 0xff) + (c >>> shift & 0xff) + (d >>> shift & 0xff);
						texel |= (sum + 2 >> 2) << shift;
					}
					next[y * nw + x] = texel;
				}
			}
			level = next;
			w = nw;
			h = nh;
		}
	}
}

/**
 * A mask of width x height texels (a row of scanLength per texel row) for a hardware toolkit: one
 * alpha byte per texel, or ARGB ints when the toolkit has no alpha texture format
 * (SpriteTextureOperation.createAlphaSprite).
 */
final class AlphaMaskSprite {

	final HardwareToolkit toolkit;
	final int width;
	final int height;
	/** One alpha byte per texel, or null. */
	final byte[] alpha;
	/** ARGB texels, or null. */
	final int[] argb;

	AlphaMaskSprite(HardwareToolkit toolkit, int width, int height, byte[] alpha) {
		this.toolkit = toolkit;
		this.width = width;
		this.height = height;
		this.alpha = alpha;
		this.argb = null;
	}

	AlphaMaskSprite(HardwareToolkit toolkit, int width, int height, int[] argb) {
		this.toolkit = toolkit;
		this.width = width;
		this.height = height;
		this.alpha = null;
		this.argb = argb;
	}
}

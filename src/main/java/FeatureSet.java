/** OpenGL features the texture sets use beyond plain textures: copying a 3D texture into another through a framebuffer. */
final class FeatureSet {
	private final GlToolkit toolkit;
	/** The framebuffer the copies are read through, made on the first copy. */
	private FramebufferManager framebuffer;

	FeatureSet(GlToolkit toolkit) {
		this.toolkit = toolkit;
	}

	/** True when framebuffers are there to copy through. */
	boolean isSupported(byte check) {
		return toolkit.framebuffersSupported;
	}

	/**
	 * Copies every slice of source into target, scaled by scale in x and y (target must be that
	 * much larger). False when the copy cannot be made.
	 */
	boolean copyScaled(Texture3D source, int check, Texture3D target, float scale) {
		if (!isSupported((byte) 104) || source.depth != target.depth) {
			return false;
		}
		int width = (int) (source.width * scale);
		int height = (int) (source.height * scale);
		if (width > target.width || height > target.height) {
			return false;
		}
		if (framebuffer == null) {
			framebuffer = new FramebufferManager(toolkit);
		}
		framebuffer.bindReadFramebuffer((byte) -120);
		for (int slice = 0; slice < source.depth; slice++) {
			target.copySubImage(-56, 0, 0, 0, slice, 0, width, height);
		}
		framebuffer.unbindReadFramebuffer(-15772);
		return true;
	}
}

/**
 * Sampler 1: the material's texture modulated by the vertex colour on unit 0 (combine mode 8448,
 * GL_MODULATE). Sampler 7 is the same with mode 7681 (GL_REPLACE): the texture replaces the vertex
 * colour, for unlit flat materials.
 */
final class BasicRenderHelper extends RenderHelper {
	/** The texture combine mode of unit 0: 8448 (GL_MODULATE) or 7681 (GL_REPLACE). */
	private final int combineMode;

	BasicRenderHelper(GlToolkit context) {
		this(context, 8448);
	}

	BasicRenderHelper(GlToolkit context, int combineMode) {
		super(context);
		this.combineMode = combineMode;
	}

	@Override
	void attach(byte b, Texture texture, int unit) {
		toolkit.bindTexture(-1, texture);
	}

	@Override
	void setEnabled(int i, boolean flag) {
		toolkit.setTextureCombine((byte) 74, combineMode, combineMode);
	}

	@Override
	void setPosition(int x, int y, int z) {
	}

	@Override
	void setLayer(int i) {
		toolkit.setTextureCombine((byte) 74, combineMode, combineMode);
	}

	@Override
	boolean isReady(byte b) {
		return true;
	}

	@Override
	void setActive(int i, boolean flag) {
		toolkit.setTextureCombine((byte) 74, combineMode, flag ? 7681 : 8448);
	}
}

/**
 * A sampler that modulates the material's texture on unit 0 with one texture of the texture set
 * on unit 1; the subclasses name the texture and when it can be used.
 */
abstract class TextureSetRenderHelper extends RenderHelper {
	final GlTextureSet textureSet;

	TextureSetRenderHelper(GlToolkit context, GlTextureSet textureSet) {
		super(context);
		this.textureSet = textureSet;
	}

	/** The texture bound on unit 1 now; read only when isReady. */
	abstract Texture unitTexture();

	@Override
	void attach(byte b, Texture texture, int unit) {
		toolkit.bindTexture(-1, texture);
	}

	@Override
	void setEnabled(int i, boolean flag) {
		toolkit.setActiveTextureUnit(1, -5027);
		toolkit.setTextureCombine((byte) 74, 8448, 8448);
		toolkit.setActiveTextureUnit(0, -5027);
	}

	/** Binds the set's texture for the current time on unit 1. */
	@Override
	void setPosition(int x, int y, int z) {
		if (!isReady((byte) 127)) {
			return;
		}
		toolkit.setActiveTextureUnit(1, -5027);
		toolkit.bindTexture(-1, unitTexture());
		toolkit.setActiveTextureUnit(0, -5027);
	}

	@Override
	void setLayer(int i) {
		toolkit.setActiveTextureUnit(1, -5027);
		toolkit.bindTexture(-1, (Texture) null);
		toolkit.setActiveTextureUnit(0, -5027);
	}

	@Override
	void setActive(int i, boolean flag) {
		toolkit.setTextureCombine((byte) 74, 8448, flag ? 7681 : 8448);
	}
}

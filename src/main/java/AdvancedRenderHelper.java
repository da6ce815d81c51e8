/** Sampler 4: the texture set's 3D colour texture on unit 1, its depth animated over 4000 time units. */
final class AdvancedRenderHelper extends RenderHelper {
	private final GlTextureSet textureSet;

	AdvancedRenderHelper(GlToolkit context, GlTextureSet textureSet) {
		super(context);
		this.textureSet = textureSet;
	}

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
		toolkit.bindTexture(-1, textureSet.colorTexture);
		toolkit.setActiveTextureUnit(0, -5027);
	}

	@Override
	void setLayer(int i) {
		toolkit.setActiveTextureUnit(1, -5027);
		toolkit.bindTexture(-1, (Texture) null);
		toolkit.setActiveTextureUnit(0, -5027);
	}

	@Override
	boolean isReady(byte b) {
		return textureSet.useBlendPath && textureSet.colorTexture != null;
	}

	@Override
	void setActive(int i, boolean flag) {
		toolkit.setTextureCombine((byte) 74, 8448, flag ? 7681 : 8448);
	}
}

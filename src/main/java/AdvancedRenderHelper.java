/** Sampler 4: the texture set's 3D colour texture on unit 1, its depth animated over 4000 time units. */
final class AdvancedRenderHelper extends TextureSetRenderHelper {
	AdvancedRenderHelper(GlToolkit context, GlTextureSet textureSet) {
		super(context, textureSet);
	}

	@Override
	Texture unitTexture() {
		return textureSet.colorTexture;
	}

	@Override
	boolean isReady(byte b) {
		return textureSet.useBlendPath && textureSet.colorTexture != null;
	}
}

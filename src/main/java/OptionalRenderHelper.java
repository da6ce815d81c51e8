/** Sampler 8: the texture set's overlay (the scaled blend texture) on unit 1, when it could be made. */
final class OptionalRenderHelper extends TextureSetRenderHelper {
	OptionalRenderHelper(GlToolkit context, GlTextureSet textureSet) {
		super(context, textureSet);
	}

	@Override
	Texture unitTexture() {
		return textureSet.blendTexture;
	}

	@Override
	boolean isReady(byte b) {
		return textureSet.blendTexture != null;
	}
}

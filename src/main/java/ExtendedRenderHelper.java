/** Sampler 9: the texture set's 3D alpha texture on unit 1 over the colour texture. */
final class ExtendedRenderHelper extends TextureSetRenderHelper {
	ExtendedRenderHelper(GlToolkit context, GlTextureSet textureSet) {
		super(context, textureSet);
	}

	@Override
	Texture unitTexture() {
		return textureSet.alphaTexture;
	}

	@Override
	boolean isReady(byte b) {
		return textureSet.useBlendPath && textureSet.alphaTexture != null;
	}
}

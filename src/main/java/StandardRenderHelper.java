/** Sampler 2: the 16 animated 2D frames of the texture set on unit 1, one cycle every 4000 time units. */
final class StandardRenderHelper extends TextureSetRenderHelper {
	StandardRenderHelper(GlToolkit context, GlTextureSet textureSet) {
		super(context, textureSet);
	}

	@Override
	Texture unitTexture() {
		return textureSet.textureArrayA[toolkit.time % 4000 * 16 / 4000];
	}

	@Override
	boolean isReady(byte b) {
		return textureSet.textureArrayA != null;
	}
}

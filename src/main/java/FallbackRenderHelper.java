/** Sampler 3: draws with no texture at all, for materials whose textures are not loaded. */
final class FallbackRenderHelper extends RenderHelper {
	/** One of the texture-filter fonts TextureSamplerManager picks by anisotropy. */
	static Font font;

	FallbackRenderHelper(GlToolkit context) {
		super(context);
	}

	@Override
	void attach(byte b, Texture texture, int unit) {
		toolkit.bindTexture(-1, (Texture) null);
	}

	@Override
	void setEnabled(int i, boolean flag) {
		toolkit.bindTexture(-1, (Texture) null);
	}

	@Override
	void setPosition(int x, int y, int z) {
	}

	@Override
	void setLayer(int i) {
	}

	@Override
	boolean isReady(byte b) {
		return true;
	}

	@Override
	void setActive(int i, boolean flag) {
	}
}

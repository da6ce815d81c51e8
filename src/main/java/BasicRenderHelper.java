/** Sampler 1: the material's texture modulated by the vertex colour on unit 0. */
final class BasicRenderHelper extends RenderHelper {
	BasicRenderHelper(GlToolkit context) {
		super(context);
	}

	@Override
	void attach(byte b, Texture texture, int unit) {
		toolkit.bindTexture(-1, texture);
	}

	@Override
	void setEnabled(int i, boolean flag) {
		toolkit.setTextureCombine((byte) 74, 8448, 8448);
	}

	@Override
	void setPosition(int x, int y, int z) {
	}

	@Override
	void setLayer(int i) {
		toolkit.setTextureCombine((byte) 74, 8448, 8448);
	}

	@Override
	boolean isReady(byte b) {
		return true;
	}

	@Override
	void setActive(int i, boolean flag) {
		toolkit.setTextureCombine((byte) 74, 8448, flag ? 7681 : 8448);
	}
}

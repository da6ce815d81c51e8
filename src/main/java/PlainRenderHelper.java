/** Sampler 7: the texture replaces the vertex colour (GL_REPLACE), for unlit flat materials. */
final class PlainRenderHelper extends RenderHelper {
	PlainRenderHelper(GlToolkit context) {
		super(context);
	}

	@Override
	void attach(byte b, Texture texture, int unit) {
		toolkit.bindTexture(-1, texture);
	}

	@Override
	void setEnabled(int i, boolean flag) {
		toolkit.setTextureCombine((byte) 74, 7681, 7681);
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
		toolkit.setTextureCombine((byte) 74, 7681, flag ? 7681 : 8448);
	}
}

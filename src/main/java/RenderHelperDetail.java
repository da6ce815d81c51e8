import jaggl.OpenGL;

final class RenderHelperDetail extends RenderHelper {
	private GlTextureSet textureSet;
	private DisplayList displayList;
	private Texture1D detailTexture;

	static int calls, setActiveCalls, initCalls, setLayerCalls, setEnabledCalls,
			isReadyCalls, isSpecialTextureCalls, attachCalls, setPositionCalls;

	static final boolean isSpecialTexture(byte i) {
		isSpecialTextureCalls++;
		if (TextureSelection.selected == null) {
			return false;
		} else {
			if (~TextureSelection.selected.textureId <= -2001) {
				TextureSelection.selected.textureId -= 2000;
			}

			if (TextureSelection.selected.textureId == 1011) {
				return true;
			} else {
				return i <= 52 ? true : false;
			}
		}
	}

	RenderHelperDetail(GlToolkit gl, GlTextureSet textureSet) {
		super(gl);
		try {

			this.textureSet = textureSet;
			init(2);
			// two-texel alpha ramp used for the distance fade
			detailTexture = new Texture1D(toolkit, 6406, 2,
					new byte[] { 0, -1 }, 6406);
			detailTexture.setWrapMode(false, (byte) 60);

		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception,
					("cq.<init>(" + (gl != null ? "{...}" : "null")
							+ ',' + (textureSet != null ? "{...}" : "null") + ')'));
		}
	}

	@Override
	final void attach(byte b, Texture texture,
			int i) {
		if (b < -66) {
			attachCalls++;
		}
	}

	@Override
	final void setEnabled(int i, boolean bool) {
		if (~toolkit.fadeDistance < -1) {
			float f = -0.5F / toolkit.fadeDistance;

			toolkit.setActiveTextureUnit(1, -5027);
			GlScratch.plane[0] = 0.0F;
			GlScratch.plane[1] = 0.0F;
			GlScratch.plane[3] = toolkit.fadeOffset * f + 0.25F;
			GlScratch.plane[2] = f;
			OpenGL.glPushMatrix();
			OpenGL.glLoadIdentity();
			OpenGL.glTexGenfv(8192, 9474,
					GlScratch.plane, 0);
			OpenGL.glPopMatrix();
			toolkit.setFadeRange((byte) -119, toolkit.fadeDistance, .5f);
			toolkit.bindTexture(-1, detailTexture);
			toolkit.setActiveTextureUnit(0, -5027);
		}

		i = 36 / ((-43 - i) / 37);
		setEnabledCalls++;
		this.displayList.callList('\0', 114);
		OpenGL.glMatrixMode(5890);
		OpenGL.glPushMatrix();
		OpenGL.glScalef(0.25F, 0.25F, 1.0F);
		OpenGL.glMatrixMode(5888);
	}

	@Override
	final void setPosition(int index, int x, int y) {
		if ((x & 1) == 1) {
			// animated: one full cycle every 4000 time units
			if (textureSet.useBlendPath) {
				toolkit.bindTexture(-1, textureSet.colorTexture);

				GlScratch.plane[3] = (toolkit.time % 4000 / 4000.0F);
				GlScratch.plane[1] = 0.0F;
				GlScratch.plane[0] = 0.0F;
				GlScratch.plane[2] = 0.0F;

				OpenGL.glTexGenfv(8194, 9473,
						GlScratch.plane, 0);
			} else {
				int i = (toolkit.time % 4000 * 16 / 4000);

				toolkit.bindTexture(-1, textureSet.textureArrayA[i]);
			}
		} else {
			if (!textureSet.useBlendPath) {
				toolkit.bindTexture(-1, textureSet.textureArrayA[0]);
			} else {
				toolkit.bindTexture(-1, textureSet.colorTexture);

				GlScratch.plane[2] = 0.0F;
				GlScratch.plane[3] = 0.0F;
				GlScratch.plane[1] = 0.0F;
				GlScratch.plane[0] = 0.0F;
				OpenGL.glTexGenfv(8194, 9473,
						GlScratch.plane, 0);
			}
		}
		if (y != 40)
			displayList = null;
		setPositionCalls++;
	}

	@Override
	final void setLayer(int i) {
		setLayerCalls++;
		displayList.callList('\u0001', 104);

		if (i < toolkit.fadeDistance) {
			toolkit.setActiveTextureUnit(1, -5027);
			toolkit.bindTexture(i - 1, null);
			toolkit.setFadeRange((byte) -114, 0.0F, 1F);
			toolkit.setActiveTextureUnit(0, i ^ 0xffffec5d);
		}

		toolkit.setTextureCombine((byte) 74, 8448,
				8448);
		OpenGL.glMatrixMode(5890);
		OpenGL.glPopMatrix();
		OpenGL.glMatrixMode(5888);
	}

	@Override
	final boolean isReady(byte b) {
		isReadyCalls++;
		if (b < 95)
			setActive(63, true);
		return true;
	}

	@Override
	final void setActive(int i, boolean z) {
		setActiveCalls++;
		toolkit.setTextureCombine((byte) 74, 8448,
				260);
		if (i != -5)
			setLayer(72);
	}

	private final void init(int layer) {
		// list 0 sets up texture coordinate generation for the effect, list 1 restores the defaults
		displayList = new DisplayList(toolkit, layer);

		initCalls++;
		displayList.beginList(0, (byte) -50);
		toolkit.setActiveTextureUnit(1, -5027);
		toolkit.setTextureCombine((byte) 74, 260,
				7681);
		toolkit.setCombineRgbSource(768, (byte) 16,
				34168, 0);
		OpenGL.glTexGeni(8192, 9472,
				9216);
		OpenGL.glEnable(3168);
		toolkit.setActiveTextureUnit(0, layer ^ 0xffffec5f);
		OpenGL.glTexEnvf(8960, 34163, 2.0F);
		if (textureSet.useBlendPath) {
			OpenGL.glTexGeni(8194, 9472,
					9217);
			OpenGL.glTexGeni(8195, 9472,
					9217);
			OpenGL.glTexGenfv(8195, 9473,
					new float[] { 0.0F, 0.0F, 0.0F, 1.0F }, 0);
			OpenGL.glEnable(3170);
			OpenGL.glEnable(3171);
		}
		displayList.endList(0);
		displayList.beginList(1, (byte) -81);
		toolkit.setActiveTextureUnit(1, -5027);
		toolkit.setTextureCombine((byte) 74, 8448,
				8448);
		toolkit.setCombineRgbSource(768, (byte) 106,
				5890, 0);
		OpenGL.glDisable(3168);
		toolkit.setActiveTextureUnit(0, layer - 5029);
		OpenGL.glTexEnvf(8960, 34163, 1.0F);
		if (textureSet.useBlendPath) {
			OpenGL.glDisable(3170);
			OpenGL.glDisable(3171);
		}
		displayList.endList(0);
	}

	public static void clearCache(int arg) {
		scratchArray = null;
		int i = -118 % ((-50 - arg) / 57);
	}
	static int[] scratchArray = new int[200];
}

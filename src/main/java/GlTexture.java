import jaggl.OpenGL;

/**
 * An OpenGL 2D texture (target GL_TEXTURE_2D, or GL_TEXTURE_RECTANGLE 34037 when sizes need not
 * be powers of two). width and height are the allocated size; a texture padded up to powers of two
 * keeps its used size in usedWidth and usedHeight.
 */
final class GlTexture extends Texture implements Texture2D {
	int width;
	int height;
	private int usedWidth;
	private int usedHeight;
	private boolean wrapS;
	private boolean wrapT;
	private int attachPoint = -1;
	private int attachTarget = -1;

	/** RGBA from packed ARGB ints; stride is the source row length (0 means width). */
	GlTexture(GlToolkit context, int target, int width, int height, boolean mipmaps, int[] pixels, int offset, int stride) {
		super(context, target, 6408, width * height, mipmaps);
		this.width = this.usedWidth = width;
		this.height = this.usedHeight = height;
		context.bindTexture(-1, this);
		if (stride != 0 && stride != width) {
			OpenGL.glPixelStorei(3314, stride);
		}
		// 32993 = GL_BGRA read as context.pixelDataType, which matches packed ARGB ints.
		OpenGL.glTexImage2Di(target, 0, 6408, width, height, 0, 32993, context.pixelDataType, pixels, offset);
		if (stride != 0 && stride != width) {
			OpenGL.glPixelStorei(3314, 0);
		}
		finish(mipmaps);
	}

	/** A power-of-two texture of potWidth x potHeight holding a width x height image in its corner. */
	GlTexture(GlToolkit context, int width, int height, int potWidth, int potHeight, int[] pixels) {
		super(context, 3553, 6408, potWidth * potHeight, false);
		this.width = potWidth;
		this.height = potHeight;
		this.usedWidth = width;
		this.usedHeight = height;
		context.bindTexture(-1, this);
		OpenGL.glTexImage2Di(3553, 0, 6408, potWidth, potHeight, 0, 32993, context.pixelDataType, null, 0);
		OpenGL.glTexSubImage2Di(3553, 0, 0, 0, width, height, 32993, context.pixelDataType, pixels, 0);
		finish(false);
	}

	/** From bytes in the given GL format. */
	GlTexture(GlToolkit context, int target, int internalFormat, int width, int height, boolean mipmaps, byte[] pixels, int format, boolean rowAligned) {
		super(context, target, internalFormat, width * height, mipmaps);
		this.width = this.usedWidth = width;
		this.height = this.usedHeight = height;
		context.bindTexture(-1, this);
		if (!rowAligned) {
			OpenGL.glPixelStorei(3317, 1);
		}
		OpenGL.glTexImage2Dub(target, 0, internalFormat, width, height, 0, format, 5121, pixels, 0);
		if (!rowAligned) {
			OpenGL.glPixelStorei(3317, 4);
		}
		finish(mipmaps);
	}

	/** From floats in the given GL format (5126 GL_FLOAT). */
	GlTexture(GlToolkit context, int target, int internalFormat, int width, int height, boolean mipmaps, float[] pixels, int format) {
		super(context, target, internalFormat, width * height, mipmaps);
		this.width = this.usedWidth = width;
		this.height = this.usedHeight = height;
		context.bindTexture(-1, this);
		OpenGL.glTexImage2Df(target, 0, internalFormat, width, height, 0, format, 5126, pixels, 0);
		finish(mipmaps);
	}

	/** From packed ARGB ints with an offset and stride (0 means width). */
	GlTexture(GlToolkit context, int target, int internalFormat, int width, int height, boolean mipmaps, int[] pixels, int offset, int stride, boolean unused) {
		this(context, target, width, height, mipmaps, pixels, offset, stride);
	}

	/** From bytes in a texel format given as a StateHolder (ownerId bytes a texel). */
	GlTexture(GlToolkit context, int width, int height, boolean mipmaps, byte[] pixels, int offset, StateHolder format) {
		this(context, 3553, glFormat(format), width, height, mipmaps, offset == 0 ? pixels : java.util.Arrays.copyOfRange(pixels, offset, pixels.length), glFormat(format), false);
	}

	static int glFormat(StateHolder format) {
		switch (format.ownerId) {
		case 1:
			return 6409;
		case 2:
			return 6410;
		case 3:
			return 6407;
		default:
			return 6408;
		}
	}

	private void finish(boolean mipmaps) {
		if (mipmaps) {
			generateMipmaps(true);
		}
		setFiltered(true, -120);
	}

	/** GL_TEXTURE_WRAP_S (10242) and GL_TEXTURE_WRAP_T: repeat or clamp to edge. */
	void setWrapModes(int check, boolean repeatS, boolean repeatT) {
		wrapS = repeatS;
		wrapT = repeatT;
		context.bindTexture(-1, this);
		OpenGL.glTexParameteri(target, 10242, repeatS ? 10497 : 33071);
		OpenGL.glTexParameteri(target, 10243, repeatT ? 10497 : 33071);
	}

	/** Attaches mip level of this texture to attachPoint of the bound framebuffer (target 36160). */
	void attachLevel(int attachPoint, int framebufferTarget, int level, int check) {
		this.attachPoint = attachPoint;
		this.attachTarget = framebufferTarget;
		OpenGL.glFramebufferTexture2DEXT(framebufferTarget, attachPoint, target, textureId, level);
	}

	@Override
	public void detach(boolean clearAttachment) {
		if (attachPoint != -1) {
			OpenGL.glFramebufferTexture2DEXT(attachTarget, attachPoint, target, 0, 0);
		}
		attachPoint = -1;
		attachTarget = -1;
	}

	@Override
	public void setWrapping(boolean wrapHorizontal, int guard, boolean wrapVertical) {
		setWrapModes(10242, wrapHorizontal, guard == -13021 ? wrapVertical : wrapT);
	}

	@Override
	public float normalizeX(float x, int guard) {
		return target == 34037 ? x : x / width;
	}

	@Override
	public float normalizeY(float y, boolean valid) {
		return target == 34037 ? y : y / height;
	}

	@Override
	public boolean isValid(byte guard) {
		return textureId > 0;
	}

	@Override
	public int getWidth(int guard) {
		return usedWidth;
	}

	@Override
	public int getHeight(int guard) {
		return usedHeight;
	}

	@Override
	public void writeBytes(byte[] data, int regionWidth, byte guard, int offset, int y, int regionHeight, StateHolder format, int x, int scanWidth) {
		context.bindTexture(-1, this);
		OpenGL.glPixelStorei(3317, 1);
		OpenGL.glPixelStorei(3314, scanWidth);
		OpenGL.glTexSubImage2Dub(target, 0, x, y, regionWidth, regionHeight, glFormat(format), 5121, data, offset);
		OpenGL.glPixelStorei(3314, 0);
		OpenGL.glPixelStorei(3317, 4);
	}

	@Override
	public void writePixels(int regionWidth, int regionHeight, int y, int[] pixels, int offset, int guard, int x, int scanWidth) {
		context.bindTexture(-1, this);
		OpenGL.glPixelStorei(3314, scanWidth);
		OpenGL.glTexSubImage2Di(target, 0, x, y, regionWidth, regionHeight, 32993, context.pixelDataType, pixels, offset);
		OpenGL.glPixelStorei(3314, 0);
	}

	@Override
	public void readPixels(int regionHeight, byte guard, int y, int offset, int x, int regionWidth, int[] pixels) {
		int[] all = new int[width * height];
		context.bindTexture(-1, this);
		OpenGL.glGetTexImagei(target, 0, 32993, context.pixelDataType, all, 0);
		for (int row = 0; row < regionHeight; row++) {
			System.arraycopy(all, (y + row) * width + x, pixels, offset + row * regionWidth, regionWidth);
		}
	}

}

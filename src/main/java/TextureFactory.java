/** Makes the OpenGL textures of raw byte images. */
final class TextureFactory {

	private TextureFactory() {
	}

	/** A width x height GL_TEXTURE_2D from bytes in format, with the given internal format. */
	static final GlTexture create(int width, byte check, int internalFormat, byte[] data, boolean mipmap, int format, int height, GlToolkit toolkit) {
		return new GlTexture(toolkit, 3553, internalFormat, width, height, mipmap, data, format, false);
	}
}

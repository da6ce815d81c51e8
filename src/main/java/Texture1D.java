/*
 * Wraps a GL 1D texture of width texels, uploaded from a byte array when it is constructed. It
 * binds the texture, uploads with one-byte row alignment, restores the alignment to 4 and turns on
 * filtering. setWrapMode sets clamp-or-repeat on the S axis, and detach(false) switches it to
 * repeat. A few static helpers sit alongside.
 */
import jaggl.OpenGL;

final class Texture1D extends Texture {
	static SharedResource sharedResource;
	private int width;
	static int flagCallCount;
	static int unusedCallCount;
	static int renderCallCount;
	static int detachCallCount = 0;
	static int bindCallCount;
	static int resetCallCount;

	/**
	 * Returns true only when guard is 29946 and bit 0x10000 is set; for example, flags 0x10001
	 * gives true.
	 */
	static final boolean isFlagSet(int flags, int param, int guard) {
		if (guard != 29946)
			return false;
		flagCallCount++;
		if ((flags & 0x10000) == 0)
			return false;
		return true;
	}

	static final void renderFrame(int amount, GroupCache cache, boolean newShift, int method, int samplerId, long timeCost, int newWidth) {
		if (method == 13842) {
			renderCallCount++;
			IntNode.setGlobals(cache, 0, newWidth, amount, -122, timeCost, newShift, samplerId);
		}
	}

	public static void clearBoundTexture(byte i) {
		sharedResource = null;
		if (i != 69)
			sharedResource = null;
	}

	Texture1D(GlToolkit context, int internalFormat, int width, byte[] data, int format) {
		super(context, 3552, internalFormat, width, false);
		try {
			this.width = width;
			context.bindTexture(-1, this);
			// rows are uploaded byte-aligned
			OpenGL.glPixelStorei(3317, 1);
			OpenGL.glTexImage1Dub(target, 0, this.internalFormat, this.width, 0, format, 5121, data, 0);
			// Restores the alignment so later uploads elsewhere see the usual 4-byte rows.
			OpenGL.glPixelStorei(3317, 4);
			this.setFiltered(true, -95);
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, ("qj.<init>(" + (context != null ? "{...}" : "null") + ',' + internalFormat + ',' + width + ',' + (data != null ? "{...}" : "null") + ',' + format + ')'));
		}
	}

	/**
	 * With i = 60, i ^ 0xffffffc3 is 0x3c ^ 0xffffffc3 = 0xffffffff, which passes the same -1 that
	 * the constructor uses when binding.
	 */
	final void setWrapMode(boolean isRepeat, byte i) {
		if (i != 60)
			isFlagSet(-18, 8, 43);
		bindCallCount++;
		context.bindTexture(i ^ 0xffffffc3, this);
		// GL_TEXTURE_WRAP_S: clamp to edge or repeat
		OpenGL.glTexParameteri(target, 10242, !isRepeat ? 33071 : 10497);
	}

	@Override
	public final void detach(boolean bool) {
		detachCallCount++;
		if (!bool)
			setWrapMode(true, (byte) -34);
	}

}

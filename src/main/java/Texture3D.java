/*
 * Wraps a GL 3D texture of width × height × depth texels. One constructor only allocates storage,
 * and the other also uploads a byte array with one-byte row alignment. copySubImage copies a
 * framebuffer rectangle into one depth slice. detach releases the framebuffer attachment recorded
 * in attachment and attachmentTarget. A static helper asks the browser page whether a video ad is
 * showing.
 */
import jaggl.OpenGL;

final class Texture3D extends Texture implements VolumeTexture {
	private int attachment = -1;
	int width;
	int depth;
	private int attachmentTarget = -1;
	int height;
	static int isShowingAdCallCount;
	static int copySubImageCallCount;
	static int detachCallCount = 0;

	/**
	 * A nonzero i returns true at once. Otherwise the page is asked only when scripting is
	 * enabled, and the answer is negated. Any Throwable, including a non-Boolean or null reply,
	 * also yields true.
	 */
	static final boolean isNotShowingVideoAd(int i) {
		if (i != 0)
			return true;
		isShowingAdCallCount++;
		if (BrowserSettings.scriptingEnabled) {
			try {
				Boolean bool = (Boolean) AppletBridge.invoke(-13481, "showingVideoAd", ModelData.applet);
				if (bool.booleanValue())
					return false;
				return true;
			} catch (Throwable throwable) {
				return true;
			}
		}
		return true;
	}

	Texture3D(GlToolkit context, int id, int width, int height, int depth) {
		super(context, 32879, id, (height * (width * depth)), false);
		this.width = width;
		this.height = height;
		this.depth = depth;
		context.bindTexture(-1, this);
		// Passing null data allocates the texture without filling it.
		OpenGL.glTexImage3Dub(target, 0, internalFormat, this.width, this.height, this.depth, 0, OutputStreamAdapter.getBaseFormat(internalFormat, false), 5121, null, 0);
		this.setFiltered(true, -120);
	}

	Texture3D(GlToolkit context, int id, int width, int height, int depth, byte[] data, int format) {
		super(context, 32879, id, (width * depth * height), false);
		try {
			this.height = height;
			this.width = width;
			this.depth = depth;
			context.bindTexture(-1, this);
			OpenGL.glPixelStorei(3317, 1);
			OpenGL.glTexImage3Dub(target, 0, internalFormat, this.width, this.height, this.depth, 0, format, 5121, data, 0);
			OpenGL.glPixelStorei(3317, 4);
			this.setFiltered(true, -87);
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, ("saa.<init>(" + (context != null ? "{...}" : "null") + ',' + id + ',' + width + ',' + height + ',' + depth + ',' + (data != null ? "{...}" : "null") + ',' + format + ')'));
		}
	}

	/**
	 * The rectangle at (x, y) of sourceWidth × sourceHeight in the read framebuffer lands at
	 * (xOffset, yOffset) in slice zOffset. glFlush then submits the copy.
	 */
	final void copySubImage(int i, int xOffset, int x, int y, int zOffset, int yOffset, int sourceWidth, int sourceHeight) {
		copySubImageCallCount++;
		context.bindTexture(-1, this);
		if (i > -56)
			detach(false);
		OpenGL.glCopyTexSubImage3D(target, 0, xOffset, yOffset, zOffset, x, y, sourceWidth, sourceHeight);
		OpenGL.glFlush();
	}

	@Override
	public final void detach(boolean bool) {
		detachCallCount++;
		OpenGL.glFramebufferTexture3DEXT(attachmentTarget, attachment, target, 0, 0, 0);
		if (!bool)
			depth = 20;
		// Resetting both fields to -1 marks the texture as no longer attached.
		attachment = -1;
		attachmentTarget = -1;
	}

}

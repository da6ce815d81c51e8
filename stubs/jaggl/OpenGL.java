// Stands in for jaggl.OpenGL, the native OpenGL binding: no drawing; it makes a context for a canvas, hands out object names, keeps the matrix stacks and answers its extensions and limits.
package jaggl;

import java.awt.Canvas;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Plain stand-in for the OpenGL binding. Nothing is drawn. init makes a context (a handle) for a
 * canvas; calls that create objects hand out fresh names, status queries answer
 * "complete"/"linked", and the model-view, projection and texture matrices are tracked so
 * glGetFloatv reads back what was loaded. glGetString and glGetIntegerv answer the extensions this
 * stand-in keeps state for and its limits; swapBuffers counts the frames shown.
 */
public class OpenGL {
	/** The extensions whose calls this stand-in takes (glGetString(GL_EXTENSIONS)). */
	private static final String EXTENSIONS = "GL_ARB_multitexture GL_ARB_texture_env_combine GL_ARB_vertex_buffer_object"
			+ " GL_EXT_framebuffer_object GL_SGIS_generate_mipmap GL_ARB_texture_non_power_of_two GL_ARB_texture_cube_map"
			+ " GL_EXT_texture3D GL_ARB_texture_float GL_ARB_shader_objects GL_ARB_vertex_shader GL_ARB_fragment_shader";
	private long context;
	/** Frames shown on the canvas (swapBuffers). */
	public int framesShown;
	private static int nextName = 1;
	private static long nextHandle = 1L;
	private static int matrixMode = 5888;
	private static final float[][] matrices = { identity(), identity(), identity() };
	private static final Deque<float[]>[] stacks = newStacks();

	public OpenGL() {
	}

	/** Makes a context on the canvas and answers its handle; 0 means none could be made (no canvas). */
	public long init(Canvas canvas, int redBits, int greenBits, int blueBits, int depthBits, int stencilBits, int samples) {
		if (canvas == null) {
			return 0L;
		}
		synchronized (OpenGL.class) {
			context = nextHandle++;
		}
		return context;
	}

	/** Shows the frame drawn on the context's canvas. */
	public void swapBuffers() {
		if (context != 0L) {
			framesShown++;
		}
	}

	/** 7936 GL_VENDOR, 7937 GL_RENDERER, 7938 GL_VERSION, 7939 GL_EXTENSIONS; other names answer null. */
	public static String glGetString(int name) {
		switch (name) {
		case 7936:
			return "stand-in";
		case 7937:
			return "no device";
		case 7938:
			return "1.5";
		case 7939:
			return EXTENSIONS;
		default:
			return null;
		}
	}

	/** 34018 GL_MAX_TEXTURE_UNITS (4), 3379 GL_MAX_TEXTURE_SIZE (2048), 36183 GL_MAX_SAMPLES (4); others 0. */
	public static void glGetIntegerv(int name, int[] values, int offset) {
		values[offset] = name == 34018 ? 4 : name == 3379 ? 2048 : name == 36183 ? 4 : 0;
	}

	private static synchronized void genNames(int count, int[] names, int offset) {
		for (int i = 0; i < count; i++) {
			names[offset + i] = nextName++;
		}
	}

	public static void glGenTextures(int count, int[] names, int offset) {
		genNames(count, names, offset);
	}

	public static void glGenBuffersARB(int count, int[] names, int offset) {
		genNames(count, names, offset);
	}

	public static void glGenFramebuffersEXT(int count, int[] names, int offset) {
		genNames(count, names, offset);
	}

	public static void glGenRenderbuffersEXT(int count, int[] names, int offset) {
		genNames(count, names, offset);
	}

	public static void glDeleteTextures(int count, int[] names, int offset) {
	}

	public static void glDeleteBuffersARB(int count, int[] names, int offset) {
	}

	public static void glDeleteFramebuffersEXT(int count, int[] names, int offset) {
	}

	public static void glDeleteRenderbuffersEXT(int count, int[] names, int offset) {
	}

	public static synchronized long glCreateProgramObjectARB() {
		return nextHandle++;
	}

	public static void glAttachObjectARB(long program, long shader) {
	}

	public static void glDetachObjectARB(long program, long shader) {
	}

	public static void glDeleteObjectARB(long object) {
	}

	public static void glLinkProgramARB(long program) {
	}

	/** 35714 (link status) answers 1; 35716 (info log length) answers 0. */
	public static void glGetObjectParameterivARB(long object, int name, int[] values, int offset) {
		values[offset] = name == 35714 || name == 35713 ? 1 : 0;
	}

	/** Writes an empty log. */
	public static void glGetInfoLogARB(long object, int maxLength, int[] length, int lengthOffset, byte[] log, int logOffset) {
		length[lengthOffset] = 0;
		if (maxLength > 0 && log != null && logOffset < log.length) {
			log[logOffset] = 0;
		}
	}

	/** 36053 is GL_FRAMEBUFFER_COMPLETE. */
	public static int glCheckFramebufferStatusEXT(int target) {
		return 36053;
	}

	public static void glBindBufferARB(int target, int buffer) {
	}

	public static void glBufferDataARBa(int target, int size, long address, int usage) {
	}

	public static void glBufferDataARBub(int target, int size, byte[] data, int offset, int usage) {
	}

	public static void glBufferSubDataARBa(int target, int offset, int size, long address) {
	}

	public static void glBindFramebufferEXT(int target, int framebuffer) {
	}

	public static void glBindRenderbufferEXT(int target, int renderbuffer) {
	}

	public static void glRenderbufferStorageEXT(int target, int format, int width, int height) {
	}

	public static void glRenderbufferStorageMultisampleEXT(int target, int samples, int format, int width, int height) {
	}

	public static void glFramebufferRenderbufferEXT(int target, int attachment, int renderbufferTarget, int renderbuffer) {
	}

	public static void glFramebufferTexture2DEXT(int target, int attachment, int textureTarget, int texture, int level) {
	}

	public static void glFramebufferTexture3DEXT(int target, int attachment, int textureTarget, int texture, int level, int zOffset) {
	}

	public static void glDrawBuffer(int buffer) {
	}

	public static void glReadBuffer(int buffer) {
	}

	public static void glTexParameteri(int target, int name, int value) {
	}

	public static void glActiveTexture(int texture) {
	}

	public static void glBindTexture(int target, int texture) {
	}

	public static void glGenerateMipmapEXT(int target) {
	}

	public static void glPixelStorei(int name, int value) {
	}

	public static void glTexImage1Dub(int target, int level, int internalFormat, int width, int border, int format, int type, byte[] pixels, int offset) {
	}

	public static void glTexImage2Dub(int target, int level, int internalFormat, int width, int height, int border, int format, int type, byte[] pixels, int offset) {
	}

	public static void glTexImage2Di(int target, int level, int internalFormat, int width, int height, int border, int format, int type, int[] pixels, int offset) {
	}

	public static void glTexImage2Df(int target, int level, int internalFormat, int width, int height, int border, int format, int type, float[] pixels, int offset) {
	}

	public static void glTexImage3Dub(int target, int level, int internalFormat, int width, int height, int depth, int border, int format, int type, byte[] pixels, int offset) {
	}

	public static void glTexSubImage2Dub(int target, int level, int x, int y, int width, int height, int format, int type, byte[] pixels, int offset) {
	}

	public static void glTexSubImage2Di(int target, int level, int x, int y, int width, int height, int format, int type, int[] pixels, int offset) {
	}

	/** Reads a texture image back; the stand-in keeps no texels, so it leaves pixels as they are. */
	public static void glGetTexImagei(int target, int level, int format, int type, int[] pixels, int offset) {
	}

	public static void glCopyTexSubImage3D(int target, int level, int xOffset, int yOffset, int zOffset, int x, int y, int width, int height) {
	}

	public static void glTexEnvf(int target, int name, float value) {
	}

	public static void glTexEnvfv(int target, int name, float[] values, int offset) {
	}

	public static void glTexGeni(int coord, int name, int value) {
	}

	public static void glTexGenfv(int coord, int name, float[] values, int offset) {
	}

	public static synchronized int glGenLists(int range) {
		int first = nextName;
		nextName += range;
		return first;
	}

	public static void glNewList(int list, int mode) {
	}

	public static void glEndList() {
	}

	public static void glCallList(int list) {
	}

	public static void glEnable(int capability) {
	}

	public static void glDisable(int capability) {
	}

	public static void glAlphaFunc(int function, float reference) {
	}

	public static void glNormal3f(float x, float y, float z) {
	}

	public static void glFlush() {
	}

	/** 5888 GL_MODELVIEW, 5889 GL_PROJECTION, 5890 GL_TEXTURE. */
	public static synchronized void glMatrixMode(int mode) {
		if (mode >= 5888 && mode <= 5890) {
			matrixMode = mode;
		}
	}

	public static synchronized void glLoadIdentity() {
		matrices[matrixMode - 5888] = identity();
	}

	public static synchronized void glLoadMatrixf(float[] matrix, int offset) {
		float[] m = new float[16];
		System.arraycopy(matrix, offset, m, 0, 16);
		matrices[matrixMode - 5888] = m;
	}

	public static synchronized void glScalef(float x, float y, float z) {
		float[] m = matrices[matrixMode - 5888];
		for (int row = 0; row < 4; row++) {
			m[row] *= x;
			m[4 + row] *= y;
			m[8 + row] *= z;
		}
	}

	public static synchronized void glPushMatrix() {
		stacks[matrixMode - 5888].push(matrices[matrixMode - 5888].clone());
	}

	public static synchronized void glPopMatrix() {
		Deque<float[]> stack = stacks[matrixMode - 5888];
		if (!stack.isEmpty()) {
			matrices[matrixMode - 5888] = stack.pop();
		}
	}

	/** 2982 GL_MODELVIEW_MATRIX, 2983 GL_PROJECTION_MATRIX, 2984 GL_TEXTURE_MATRIX; other names read zeros. */
	public static synchronized void glGetFloatv(int name, float[] values, int offset) {
		if (name >= 2982 && name <= 2984) {
			System.arraycopy(matrices[name - 2982], 0, values, offset, 16);
		} else {
			values[offset] = 0.0F;
		}
	}

	private static float[] identity() {
		float[] m = new float[16];
		m[0] = m[5] = m[10] = m[15] = 1.0F;
		return m;
	}

	@SuppressWarnings("unchecked")
	private static Deque<float[]>[] newStacks() {
		return new Deque[] { new ArrayDeque<float[]>(), new ArrayDeque<float[]>(), new ArrayDeque<float[]>() };
	}
}

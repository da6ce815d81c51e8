import java.awt.Canvas;

import jaclib.memory.Buffer;
import jaclib.memory.Stream;
import jaclib.memory.heap.NativeHeapBuffer;
import jaggl.MapBuffer;
import jaggl.OpenGL;

/**
 * The OpenGL toolkit: renders through the jaggl binding on the canvas context made by
 * GlBillboardRenderer.createRenderer. Keeps the GL object bookkeeping (texture and buffer memory,
 * bound textures, texture units, matrix stack) and the capabilities the GL classes ask about.
 */
class GlToolkit extends HardwareToolkit {
	/** Viewport width and height read back by the scene updater. */
	static int[] sizeBuffer = new int[2];

	OpenGL gl;
	long contextHandle;
	GroupCache groupCache;
	int samples;

	// capabilities, filled by configure
	boolean vboSupported;
	boolean framebuffersSupported;
	boolean mipmapGenerationSupported;
	boolean npotSupported;
	boolean cubeMapSupported;
	boolean blendSupported;
	boolean fallbackMode;
	boolean floatTexturesSupported;
	boolean advancedSamplersSupported;
	int textureUnits = 4;
	/** GL data type the cube faces are uploaded as (GL_UNSIGNED_INT_8_8_8_8_REV on little-endian machines). */
	int pixelDataType;
	/** Edge of the procedural textures, 128 or 64 on low memory. */
	int textureSize = 128;
	FeatureSet featureSet;

	// bookkeeping
	int textureMemory;
	int bufferMemory;
	int renderbufferMemory;
	NativeHeapBuffer stagingBuffer;
	MapBuffer indexMapBuffer = new MapBuffer();
	MapBuffer vertexMapBuffer = new MapBuffer();
	int activeTextureUnit;
	final Texture[] boundTextures = new Texture[4];
	/** Animation time for the animated detail textures, the same clock as animationClock. */
	int time;
	/** Distance over which the detail texture fades out (set with the fog); 0 means no fade. */
	int fadeDistance;
	float fadeOffset;
	private final java.util.ArrayList<Integer> freeTextures = new java.util.ArrayList<>();
	private final java.util.ArrayList<Integer> freeBuffers = new java.util.ArrayList<>();
	private final java.util.ArrayList<Integer> freeFramebuffers = new java.util.ArrayList<>();
	private final java.util.ArrayList<Integer> freeRenderbuffers = new java.util.ArrayList<>();
	private CubeMapTexture environmentTexture;
	/** The texture samplers (the material passes) and their texture sets, made by configure. */
	TextureSamplerManager samplers;

	GlToolkit(OpenGL gl, Canvas canvas, long contextHandle, DataProvider provider, GroupCache groupCache, int samples) {
		super(provider, canvas);
		this.gl = gl;
		this.contextHandle = contextHandle;
		this.groupCache = groupCache;
		this.samples = samples;
		this.bigEndian = !Stream.b();
		this.pixelDataType = Stream.b() ? 33639 : 32821;
		this.featureSet = new FeatureSet(this);
	}

	/**
	 * Sets the capabilities the context offers (its extensions and texture units), makes the
	 * staging buffer of stagingSize bytes that discarded buffer maps are written to, and the
	 * texture samplers with their texture sets.
	 */
	void configure(int stagingSize) {
		String extensions = " " + OpenGL.glGetString(7939) + " ";
		vboSupported = extensions.contains(" GL_ARB_vertex_buffer_object ");
		framebuffersSupported = extensions.contains(" GL_EXT_framebuffer_object ");
		mipmapGenerationSupported = extensions.contains(" GL_SGIS_generate_mipmap ");
		npotSupported = extensions.contains(" GL_ARB_texture_non_power_of_two ");
		fallbackMode = extensions.contains(" GL_ARB_texture_rectangle ");
		cubeMapSupported = extensions.contains(" GL_ARB_texture_cube_map ");
		blendSupported = extensions.contains(" GL_EXT_texture3D ");
		floatTexturesSupported = extensions.contains(" GL_ARB_texture_float ");
		advancedSamplersSupported = extensions.contains(" GL_ARB_fragment_shader ");
		int[] limit = new int[1];
		OpenGL.glGetIntegerv(34018, limit, 0);
		textureUnits = Math.min(limit[0], boundTextures.length);
		stagingBuffer = nativeHeap.a(stagingSize, false);
		samplers = new TextureSamplerManager(this);
		defaultTexture = new GlTexture(this, 3553, 1, 1, false, new int[] { -1 }, 0, 1);
		widthScale = Math.max(canvas.getWidth(), 1) / 2.0F;
		heightScale = Math.max(canvas.getHeight(), 1) / 2.0F;
	}

	boolean supportsFloatTextures() {
		return floatTexturesSupported;
	}

	boolean supportsAdvancedSamplers() {
		return advancedSamplersSupported;
	}

	/** Bytes a texel of the GL internal format takes; check is -97 at the one call. */
	int getFormatSize(int internalFormat, byte check) {
		switch (internalFormat) {
		case 6406: // GL_ALPHA
		case 6409: // GL_LUMINANCE
		case 32828: // GL_ALPHA8
			return 1;
		case 6410: // GL_LUMINANCE_ALPHA
		case 33189: // GL_DEPTH_COMPONENT16
			return 2;
		case 6407: // GL_RGB
			return 3;
		case 34842: // GL_RGBA16F
			return 8;
		case 34836: // GL_RGBA32F
			return 16;
		default: // GL_RGBA and the depth/stencil formats
			return 4;
		}
	}

	// ---- textures ----

	void setActiveTextureUnit(int unit, int check) {
		OpenGL.glActiveTexture(33984 + unit);
		activeTextureUnit = unit;
		activeStage = unit;
	}

	/** Binds texture (null unbinds) to the active unit. */
	void bindTexture(int check, Texture texture) {
		Texture bound = boundTextures[activeTextureUnit];
		if (bound == texture) {
			return;
		}
		if (texture == null) {
			OpenGL.glDisable(bound.target);
		} else {
			if (bound == null || bound.target != texture.target) {
				if (bound != null) {
					OpenGL.glDisable(bound.target);
				}
				OpenGL.glEnable(texture.target);
			}
			OpenGL.glBindTexture(texture.target, texture.textureId);
		}
		boundTextures[activeTextureUnit] = texture;
	}

	@Override
	void bindTexture(boolean force, TextureHandle texture) {
		bindTexture(-1, texture instanceof Texture ? (Texture) texture : null);
	}

	/** Called when a texture is deleted: its memory is given back and its name freed. */
	void releaseTexture(int size, int textureId, byte check) {
		textureMemory -= size;
		for (int unit = 0; unit < boundTextures.length; unit++) {
			if (boundTextures[unit] != null && boundTextures[unit].textureId == textureId) {
				boundTextures[unit] = null;
			}
		}
		synchronized (freeTextures) {
			freeTextures.add(textureId);
		}
	}

	/** The cube map the environment helper reflects, made on first use. */
	CubeMapTexture getEnvironmentTexture(int check) {
		if (environmentTexture == null && cubeMapSupported) {
			environmentTexture = new CubeMapTexture(this, 6408, 64);
		}
		return environmentTexture;
	}

	/** A cube texture (sky box) of six faces, made as TexturePainter makes its cube map (GL_RGB); none without cube maps. */
	@Override
	CubeTexture createTextureInterface(int size, boolean mipmapped, int[][] faces, boolean flagged) {
		return cubeMapSupported ? new CubeMapTexture(this, 6407, size, mipmapped, faces) : null;
	}

	void setTextureMode(int check, int mode) {
		textureCombineMode = mode;
	}

	/** Texture environment combine modes of the active unit (GL_COMBINE_RGB, GL_COMBINE_ALPHA). */
	void setTextureCombine(byte check, int rgbMode, int alphaMode) {
		OpenGL.glTexEnvf(8960, 8704, 34160);
		OpenGL.glTexEnvf(8960, 34161, rgbMode);
		OpenGL.glTexEnvf(8960, 34162, alphaMode);
		stageColorOps[activeTextureUnit] = rgbMode;
		stageAlphaOps[activeTextureUnit] = alphaMode;
	}

	/** Source and operand of an RGB combine argument (GL_SOURCE0_RGB + argument). */
	void setCombineRgbSource(int operand, byte check, int source, int argument) {
		OpenGL.glTexEnvf(8960, 34176 + argument, source);
		OpenGL.glTexEnvf(8960, 34192 + argument, operand);
		stageArguments[activeTextureUnit][argument] = source;
	}

	/** Source and operand of an alpha combine argument (GL_SOURCE0_ALPHA + argument). */
	void setCombineAlphaSource(int source, boolean check, int argument, int operand) {
		OpenGL.glTexEnvf(8960, 34184 + argument, source);
		OpenGL.glTexEnvf(8960, 34200 + argument, operand);
	}

	/** The fade the detail texture unit applies now: the distance it runs over and its scale. */
	float appliedFadeDistance;
	float appliedFadeScale = 1.0F;

	/**
	 * Sets the fade of the active unit's texture over distance (0 turns it off) with scale; the
	 * scene's fadeDistance and fadeOffset stay as they are.
	 */
	void setFadeRange(byte check, float distance, float scale) {
		appliedFadeDistance = distance;
		appliedFadeScale = scale;
		OpenGL.glTexEnvf(8960, 34163, scale);
	}

	@Override
	void setConstantColor(int colour, int check) {
		constantColors[activeTextureUnit] = colour;
		float[] c = { (colour >> 16 & 0xff) / 255.0F, (colour >> 8 & 0xff) / 255.0F, (colour & 0xff) / 255.0F, (colour >>> 24) / 255.0F };
		OpenGL.glTexEnvfv(8960, 8705, c, 0);
	}

	void setAnimationClock(int clock) {
		animationClock = clock;
		time = clock;
	}

	/** Deletes a shader or program object once its wrapper is collected. */
	@Override
	void releaseHandle(int check, long handle) {
		if (handle > 0L) {
			OpenGL.glDeleteObjectARB(handle);
		}
	}

	// ---- buffers ----

	void deleteBuffer(int check, int size, int name) {
		bufferMemory -= size;
		synchronized (freeBuffers) {
			freeBuffers.add(name);
		}
	}

	void releaseFramebuffer(int name, int check) {
		synchronized (freeFramebuffers) {
			freeFramebuffers.add(name);
		}
	}

	void releaseRenderbuffer(int name, int size, int check) {
		renderbufferMemory -= size;
		synchronized (freeRenderbuffers) {
			freeRenderbuffers.add(name);
		}
	}

	@Override
	VertexBuffer createVertexBuffer(int check, boolean streamDraw) {
		return new GlVertexBuffer(this, streamDraw);
	}

	@Override
	VertexBuffer createVertexBuffer(int stride, int size, byte[] data, boolean dynamic, boolean streamDraw) {
		GlVertexBuffer buffer = new GlVertexBuffer(this, streamDraw);
		if (data != null) {
			buffer.upload(data, (byte) -75, size, stride);
		} else {
			buffer.setStride(stride, size, -2898);
		}
		return buffer;
	}

	/** An index buffer of 16-bit indices; the arguments are the ones TerrainTileModel passes. */
	@Override
	GpuIndexBuffer createVertexBuffer(boolean streamDraw, boolean unused) {
		return new GlIndexBuffer(this, BufferUsage.UNSIGNED_SHORT, streamDraw);
	}

	@Override
	GpuIndexBuffer createIndexBuffer(int count, byte check) {
		GlIndexBuffer buffer = new GlIndexBuffer(this, BufferUsage.UNSIGNED_SHORT, true);
		buffer.ensureCapacity(count, (byte) -50);
		return buffer;
	}

	/** An index buffer filled from size bytes of data; type 5123 is GL_UNSIGNED_SHORT, 5125 GL_UNSIGNED_INT. */
	@Override
	IndexBuffer createIndexBuffer(byte[] data, int type, int check, boolean streamDraw, int size) {
		BufferUsage usage = type == 5125 ? BufferUsage.UNSIGNED_INT : BufferUsage.UNSIGNED_SHORT;
		GlIndexBuffer buffer = new GlIndexBuffer(this, usage, streamDraw);
		buffer.ensureCapacity(size / usage.value, (byte) -50);
		Buffer target = buffer.mapIndexBuffer((byte) 49, true);
		if (target != null) {
			target.a(data, 0, 0, size);
			buffer.unmapIndexBuffer((byte) 115);
		}
		return buffer;
	}

	// ---- textures made through the generic calls ----

	@Override
	Texture2D createByteTexture(int width, int offset, int height, byte[] data, boolean mipmap, StateHolder format) {
		return new GlTexture(this, width, height, mipmap, data, offset, format);
	}

	@Override
	Texture2D createIntTexture(int[] pixels, boolean mipmap, byte check, int width, int height) {
		return new GlTexture(this, 3553, width, height, mipmap, pixels, 0, width);
	}

	@Override
	TextureHandle createTexture(int depth, int size, byte check, StateHolder format, byte[] data, int stride) {
		int glFormat = format.ownerId == 1 ? 6409 : format.ownerId == 2 ? 6410 : format.ownerId == 3 ? 6407 : 6408;
		return new Texture3D(this, glFormat, size, size, depth, data, glFormat);
	}

	@Override
	boolean checkFormatSupport(byte check, StateHolder format, BufferUsage usage) {
		return format.ownerId >= 1 && format.ownerId <= 4 && (usage == BufferUsage.BYTE || usage == BufferUsage.UNSIGNED_BYTE || floatTexturesSupported && usage == BufferUsage.FLOAT);
	}

	// ---- drawing ----

	@Override
	void drawIndexed(int minIndex, int primitiveType, byte check, int first, int primitiveCount, IndexBuffer indices, int vertexCount) {
		if (indices instanceof GlIndexBuffer) {
			((GlIndexBuffer) indices).bindBuffer(18071);
		}
	}

	@Override
	void drawArrays(byte check, int primitiveType, int vertexCount, int first) {
	}

	/** The frame drawn (the 2D calls go through the software frame, which is shown on the canvas) is swapped to the context. */
	@Override
	void present(int x, int y) throws RenderException {
		super.present(x, y);
		int[] names = takeNames(freeTextures);
		if (names.length > 0) {
			OpenGL.glDeleteTextures(names.length, names, 0);
		}
		names = takeNames(freeBuffers);
		if (names.length > 0) {
			OpenGL.glDeleteBuffersARB(names.length, names, 0);
		}
		names = takeNames(freeFramebuffers);
		if (names.length > 0) {
			OpenGL.glDeleteFramebuffersEXT(names.length, names, 0);
		}
		names = takeNames(freeRenderbuffers);
		if (names.length > 0) {
			OpenGL.glDeleteRenderbuffersEXT(names.length, names, 0);
		}
		gl.swapBuffers();
	}

	private int[] takeNames(java.util.ArrayList<Integer> list) {
		synchronized (list) {
			int[] names = new int[list.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = list.get(i);
			}
			list.clear();
			return names;
		}
	}

	/**
	 * A ground material (GroundTextureBatch): through the texture samplers, sampler 1 (the texture
	 * modulated by the vertex colour) for a textured one, none for an untextured one.
	 */
	@Override
	void bindMaterial(boolean lit, int check, int textureId, boolean blended) {
		super.bindMaterial(lit, check, textureId, blended);
		samplers.setSampler(0, false, -20, textureId == -1 ? 0 : 1, 0, false);
	}

	// ---- matrices and fixed-function state ----

	@Override
	void pushMatrix(int check, int mode) {
		OpenGL.glMatrixMode(mode == 1 ? 5890 : 5888);
		OpenGL.glPushMatrix();
		super.pushMatrix(check, mode);
	}

	@Override
	void popMatrix(byte check) {
		OpenGL.glPopMatrix();
		OpenGL.glMatrixMode(5888);
		super.popMatrix(check);
	}

	/** GL_ALPHA_TEST with GL_GREATER against reference / 255. */
	@Override
	void setAlphaTest(boolean enabled, int function, int reference, boolean check) {
		if (enabled) {
			OpenGL.glEnable(3008);
			OpenGL.glAlphaFunc(516, reference / 255.0F);
		} else {
			OpenGL.glDisable(3008);
		}
	}

	@Override
	void setLighting(boolean enabled, int check) {
		if (enabled) {
			OpenGL.glEnable(2896);
		} else {
			OpenGL.glDisable(2896);
		}
	}

	@Override
	void applyLighting() {
		OpenGL.glNormal3f(0.0F, -1.0F, 0.0F);
	}

	@Override
	void applyBlendMode() {
		if (blendMode == 0) {
			OpenGL.glDisable(3042);
		} else {
			OpenGL.glEnable(3042);
		}
	}

	@Override
	void applyDepthState() {
		if (depthTest) {
			OpenGL.glEnable(2929);
		} else {
			OpenGL.glDisable(2929);
		}
	}

	// ---- the calls the ground (TerrainSprite) makes, over the state above ----

	boolean cullingEnabled = true;
	boolean textureEnabled;

	/** A vertex layout of one stream per PackedNibbles entry. */
	@Override
	ShapeRasterizer createInputLayout(boolean check, PackedNibbles[] streams) {
		return new BufferedShapeRasterizer(streams);
	}

	@Override
	void setCulling(byte check, boolean enabled) {
		cullingEnabled = enabled;
		if (enabled) {
			OpenGL.glEnable(2884);
		} else {
			OpenGL.glDisable(2884);
		}
	}

	@Override
	void setTextureEnabled(boolean enabled, int check) {
		textureEnabled = enabled;
		if (enabled) {
			OpenGL.glEnable(3553);
		} else {
			OpenGL.glDisable(3553);
		}
	}
}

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
	int tileShift = 7;
	float viewScale = 1.0F;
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
	private final FloatModelTransform[] transformStack = new FloatModelTransform[16];
	private int transformDepth;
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
		for (int i = 0; i < transformStack.length; i++) {
			transformStack[i] = new FloatModelTransform();
		}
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

	/** Bytes a pixel of a renderbuffer format takes. */
	int getBytesPerPixel(int format, byte check) {
		return getFormatSize(format, (byte) -97);
	}

	// ---- textures ----

	void setActiveTextureUnit(int unit, int check) {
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

	void setConstantColor(int colour, int check) {
		constantColors[activeTextureUnit] = colour;
		float[] c = { (colour >> 16 & 0xff) / 255.0F, (colour >> 8 & 0xff) / 255.0F, (colour & 0xff) / 255.0F, (colour >>> 24) / 255.0F };
		OpenGL.glTexGenfv(8960, 8705, c, 0);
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
	GpuIndexBuffer createVertexBuffer(boolean streamDraw, boolean unused) {
		return new GlIndexBuffer(this, BufferUsage.UNSIGNED_SHORT, streamDraw);
	}

	@Override
	IndexBuffer createIndexBuffer(int count, byte check) {
		GlIndexBuffer buffer = new GlIndexBuffer(this, BufferUsage.UNSIGNED_SHORT, true);
		buffer.ensureCapacity(count, (byte) -50);
		return buffer;
	}

	/** An index buffer filled from size bytes of data; type 5123 is GL_UNSIGNED_SHORT, 5125 GL_UNSIGNED_INT. */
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

	/** A mapped index buffer for count indices. */
	GpuIndexBuffer getBuffer(int count, byte check) {
		GlIndexBuffer buffer = new GlIndexBuffer(this, BufferUsage.UNSIGNED_SHORT, true);
		buffer.ensureCapacity(count, (byte) -50);
		return buffer;
	}

	Stream wrapBuffer(Buffer buffer, int check) {
		return new Stream(buffer);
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

	/** The same as createIntTexture, under the name the terrain code uses. */
	Texture2D createTexture(int[] pixels, boolean mipmap, byte check, int width, int height) {
		return createIntTexture(pixels, mipmap, check, width, height);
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

	/** Draws count indices of mode (4 GL_TRIANGLES) from indices, starting at first. */
	void drawIndexed(int count, int first, int check, int mode, IndexBuffer indices) {
		drawIndexed(0, mode, (byte) 0, first, count / 3, indices, count);
	}

	@Override
	void drawArrays(byte check, int primitiveType, int vertexCount, int first) {
	}

	/** The frame drawn (the 2D calls go through the software frame, which is shown on the canvas) is swapped to the context. */
	@Override
	void present(int x, int y) throws RenderException {
		super.present(x, y);
		gl.swapBuffers();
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

	/** A transform for the next draw, taken from the stack the pushMatrix/popMatrix pair walks. */
	FloatModelTransform acquireTransform(int check) {
		FloatModelTransform transform = transformStack[transformDepth];
		transform.setIdentity();
		return transform;
	}

	void pushMatrix(int check, int mode) {
		OpenGL.glMatrixMode(mode == 1 ? 5890 : 5888);
		OpenGL.glPushMatrix();
		if (transformDepth < transformStack.length - 1) {
			transformDepth++;
		}
	}

	void popMatrix(byte check) {
		OpenGL.glPopMatrix();
		OpenGL.glMatrixMode(5888);
		if (transformDepth > 0) {
			transformDepth--;
		}
	}

	/** GL_ALPHA_TEST with GL_GREATER against reference / 255. */
	void setAlphaTest(boolean enabled, int function, int reference, boolean check) {
		if (enabled) {
			OpenGL.glEnable(3008);
		} else {
			OpenGL.glDisable(3008);
		}
	}

	void setBlend(int mode, int check) {
		setBlendMode(mode);
	}

	/** Back to the default draw state before a terrain overlay pass (TerrainTileRenderer.renderVisible); flag is false there. */
	void resetState(boolean flag, int check) {
		resetState();
	}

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

	/**
	 * The ground of a map area as this toolkit draws it (HeightMapRegion passes the light flags as
	 * x and the ground flags, TerrainSprite.tileFlags, as y).
	 */
	@Override
	Sprite createSprite(int width, int height, int[][] heights, int[][] colors, int scale, int x, int y) {
		return new TerrainSprite(this, x, y, width, height, heights, colors, scale);
	}

	/** Slope of the light per unit of height in x and z, times 256: shifts ground overlays (shadows) along the light. */
	int scaleX;
	int scaleY;
	/** Half the viewport width and height in pixels: the top-down ground pass maps pixels to -1..1 with them. */
	float widthScale = 1.0F;
	float heightScale = 1.0F;
	/** Unit light direction and the ambient and diffuse terms of the sun (ZA). */
	final float[] lightDirection = { 0.0F, -1.0F, 0.0F };
	float ambientBase = 1.0F;
	/** Diffuse factor for ground facing the light, and for ground facing away. */
	float diffuseHigh;
	float diffuseLow;
	/** The depth window (setViewport): offset towards the viewer, far end and depth range. */
	int savedState;
	int savedRegion;
	int viewportDepth = 3584;
	/** A white 1 x 1 texture: light meshes are drawn with it so only their colours count. */
	Texture defaultTexture;
	boolean cullingEnabled = true;
	boolean textureEnabled;
	boolean wireframe;
	int alphaReference;
	boolean blendAdditive;
	int textureScale = 128;
	int textureLod;
	/** Texture id bound for the ground pass, -1 none. */
	int groundTexture = -1;

	@Override
	void ZA(int color, float ambient, float diffuse, float x, float y, float z) {
		super.ZA(color, ambient, diffuse, x, y, z);
		float length = (float) Math.sqrt(x * x + y * y + z * z);
		if (length > 0.0F) {
			lightDirection[0] = x / length;
			lightDirection[1] = y / length;
			lightDirection[2] = z / length;
		}
		ambientBase = ambient;
		diffuseHigh = diffuse;
		// Ground facing away from the light darkens at most to black.
		diffuseLow = Math.min(diffuse, ambient);
		if (y != 0.0F) {
			scaleX = (int) (x * 256.0F / y);
			scaleY = (int) (z * 256.0F / y);
		} else {
			scaleX = scaleY = 0;
		}
	}

	/** Sizes the top-down pixel mapping to the canvas. */
	@Override
	void resizeCanvas(Canvas canvas, int width, int height) {
		super.resizeCanvas(canvas, width, height);
		widthScale = Math.max(width, 1) / 2.0F;
		heightScale = Math.max(height, 1) / 2.0F;
	}

	/** An index buffer for count indices, mapped with map/unmap (the ground's name for getBuffer). */
	GpuIndexBuffer mapBuffer(int count, byte check) {
		return getBuffer(count, check);
	}

	Stream wrapStream(Buffer buffer, int check) {
		return wrapBuffer(buffer, check);
	}

	VertexBuffer createBuffer(int check, boolean dynamic) {
		return createVertexBuffer(check, dynamic);
	}

	/** A vertex layout of one stream per PackedNibbles entry. */
	ShapeRasterizer createInputLayout(boolean check, PackedNibbles[] streams) {
		return new BufferedShapeRasterizer(streams);
	}

	void setInputLayout(int check, ShapeRasterizer layout) {
		setVertexDeclaration(check, layout);
	}

	void bindBuffer(VertexBuffer buffer, byte check, int stream) {
		setVertexStream(buffer, check, stream);
	}

	void resetState(byte check) {
		resetState();
	}

	void setCulling(byte check, boolean enabled) {
		cullingEnabled = enabled;
		if (enabled) {
			OpenGL.glEnable(2884);
		} else {
			OpenGL.glDisable(2884);
		}
	}

	void setTextureEnabled(boolean enabled, int check) {
		textureEnabled = enabled;
		if (enabled) {
			OpenGL.glEnable(3553);
		} else {
			OpenGL.glDisable(3553);
		}
	}

	void setAlphaTest(int reference, boolean enabled) {
		alphaReference = reference;
		setAlphaTest(enabled, 516, reference, false);
	}

	/** Alpha reference of the alpha test (check 3793). */
	void setAlphaFunc(int check, int reference) {
		alphaReference = reference;
	}

	void setDepthWrite(boolean enabled, int check) {
		depthWrite = enabled;
		applyDepthState();
	}

	void setDepthTestEnabled(boolean enabled) {
		depthTest = enabled;
		applyDepthState();
	}

	/** mode -1: the normal alpha blend; -2: additive, as the light meshes add onto the ground. */
	void setBlendState(boolean check, int check2, int mode, boolean check3) {
		blendAdditive = mode == -2;
		setBlendMode(mode == -2 ? 2 : 1);
	}

	void setTexture(boolean force, Texture texture) {
		bindTexture(-1, texture);
	}

	void setWireframe(boolean enabled) {
		wireframe = enabled;
	}

	/** Texture coordinates repeat every scale world units. */
	void setTextureScale(int scale) {
		textureScale = scale;
		getTextureMatrix(0).setScale(1.0F / scale, 1.0F, 1.0F / scale, 13);
	}

	void setTextureLod(int lod) {
		textureLod = lod;
	}

	void setLighting(byte check, boolean enabled) {
		setLighting(enabled, -32);
	}

	/** The world transform of the next draw. */
	FloatModelTransform getModelTransform(byte check) {
		return worldMatrix;
	}

	/** The 16 floats of the projection matrix, for the caller to fill. */
	float[] getMatrixBuffer(byte check) {
		return projectionMatrix;
	}

	void clearTexture(byte check) {
		groundTexture = -1;
		setTexture(0, -1);
	}

	/** Binds the texture of the given id to stage 0 for the ground pass. */
	void setTextureUnit(int textureId, int check) {
		groundTexture = textureId;
		setTexture(0, textureId);
	}

	/** The fixed-function ground setup: stage 0 modulates the texture with the vertex colour. */
	void bindShader(byte check) {
		setCombineOps(-1, RingBufferWriter.modulateOp, RingBufferWriter.modulateOp);
		setStageArgument(false, 0, RenderModeTable.textureArg);
		setStageArgument(false, 1, SceneLookup.diffuseArg);
	}

	void setViewport(int offset, int far, int depth) {
		savedState = offset;
		savedRegion = far;
		viewportDepth = depth;
	}

	/** Colour and alpha operations of stage 0. */
	void setSamplers(int check, int colourOp, int alphaOp) {
		setCombineOps(check, colourOp, alphaOp);
	}

	void setStateMode(boolean alpha, int argument, int source) {
		setStageArgument(alpha, argument, source);
	}

	/** The alpha source of an argument. */
	void applyStateMode(int source, int argument, byte check) {
		setStageArgument(true, argument, source);
	}
}

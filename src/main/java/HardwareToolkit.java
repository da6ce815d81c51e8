import java.awt.Canvas;
import java.awt.Rectangle;
import jaclib.memory.Buffer;
import jaclib.memory.Stream;
import jaclib.memory.heap.NativeHeap;
import jaclib.memory.heap.NativeHeapBuffer;

/**
 * Base of the hardware toolkits (OpenGL and Direct3D): the render state both keep (camera, light
 * level, fog, depth, blending, texture stages) and the resource calls they share. The state is
 * tracked here; each toolkit sends it to its device in the apply* hooks and creates its own
 * textures and buffers.
 */
abstract class HardwareToolkit extends RenderContext {
	/** Head of the dynamic entity list of each layer set (0 primary, 1 secondary). */
	static SceneEntity[] dynamicEntities = new SceneEntity[2];

	/** Heap the toolkits cut their client-side geometry from. */
	NativeHeap nativeHeap = new NativeHeap(4 << 20);
	/** The camera (world to view) transform; null until a camera is set. */
	ModelTransformImpl cameraMatrix;
	/** World transform of what is drawn next. */
	FloatModelTransform worldMatrix = new FloatModelTransform();
	/** View transform without translation, as the environment map needs it. */
	FloatModelTransform viewMatrix = new FloatModelTransform();
	private final FloatModelTransform[] textureMatrices = { new FloatModelTransform(), new FloatModelTransform(),
			new FloatModelTransform(), new FloatModelTransform() };
	final float[] projectionMatrix = new float[16];

	float lightLevel = 1.0F;
	/** True when vertex floats are written in the non-native byte order (the other Stream writers). */
	boolean alternateByteOrder = !Stream.b();
	/** The same flag under the name the GL code reads. */
	boolean bigEndian = !Stream.b();
	/** 0 when packed colours go blue, green, red; 1 when red, green, blue. */
	int colorOrder;
	/** Which Stream writer packs colours: 0 little-endian, otherwise big-endian. */
	int colorPacking;
	boolean fogEnabled;
	int fogMode;
	int fogColour;
	float fogDepth = 3584.0F;
	float maxDepth = 4096.0F;
	boolean bumpSupported;
	/** Milliseconds of animation time, wrapped by the animated textures at 4000. */
	int animationClock;
	MaterialLoader materialLoader = new MaterialLoader(this);

	int blendMode = 1;
	boolean depthTest = true;
	boolean depthWrite = true;
	int layer;
	boolean layerEnabled;
	int activeStage;
	final int[] stageTextures = { -1, -1, -1, -1 };
	final int[][] stageArguments = new int[4][3];
	final int[] stageColorOps = new int[4];
	final int[] stageAlphaOps = new int[4];
	final boolean[] stageTransforms = new boolean[4];
	final int[] constantColors = new int[4];
	int textureCombineMode;
	VertexBuffer[] vertexStreams = new VertexBuffer[4];
	Object vertexDeclaration;
	final TextureDescriptor[] vertexAttributes = new TextureDescriptor[4];

	/** The canvas the toolkit draws on. */
	Canvas canvas;

	HardwareToolkit(DataProvider provider, Canvas canvas) {
		super(provider);
		this.canvas = canvas;
		for (int i = 0; i < transformStack.length; i++) {
			transformStack[i] = new FloatModelTransform();
		}
	}

	// ---- resources each toolkit makes ----

	abstract VertexBuffer createVertexBuffer(int check, boolean dynamic);

	abstract VertexBuffer createVertexBuffer(int stride, int size, byte[] data, boolean dynamic, boolean streamDraw);

	abstract IndexBuffer createIndexBuffer(int count, byte check);

	abstract Texture2D createByteTexture(int width, int offset, int height, byte[] data, boolean mipmap, StateHolder format);

	abstract Texture2D createIntTexture(int[] pixels, boolean mipmap, byte check, int width, int height);

	/** A cube of depth slices of size x size texels from bytes in the given format. */
	abstract TextureHandle createTexture(int depth, int size, byte check, StateHolder format, byte[] data, int stride);

	/** True when textures of this format and data type can be made. */
	abstract boolean checkFormatSupport(byte check, StateHolder format, BufferUsage usage);

	/** Binds texture to the active stage (null unbinds). */
	abstract void bindTexture(boolean force, TextureHandle texture);

	/** Sends the tracked draw state and draws indexed triangles. */
	abstract void drawIndexed(int minIndex, int primitiveType, byte check, int first, int primitiveCount, IndexBuffer indices, int vertexCount);

	abstract void drawArrays(byte check, int primitiveType, int vertexCount, int first);

	// ---- shared resources ----

	/** A block of the toolkit's heap; -3317 is the check every caller passes. */
	final NativeHeapBuffer allocateHeapBuffer(int check, int size, boolean clear) {
		return nativeHeap.a(size, clear);
	}

	/** A writer over a locked buffer. */
	final Stream createStream(Buffer buffer, int check) {
		return new Stream(buffer);
	}

	// ---- state ----

	/** Binds the texture of the given id (-1 none) to a stage; toolkits resolve ids through the data provider. */
	void setTexture(int stage, int textureId) {
		stageTextures[stage] = textureId;
	}

	@Override
	void xa(float value) {
		lightLevel = value;
		applyLighting();
		software().xa(value);
	}

	@Override
	void setBlendMode(int mode) {
		if (blendMode != mode) {
			blendMode = mode;
			applyBlendMode();
		}
		software().setBlendMode(mode);
	}

	/** mode 0 disables the depth test; write says whether depth is written. */
	void setDepthState(int mode, boolean write) {
		depthTest = mode != 0;
		depthWrite = write;
		applyDepthState();
	}

	void setLayer(byte check, int layer) {
		this.layer = layer;
	}

	void setLayerEnabled(boolean enabled) {
		layerEnabled = enabled;
	}

	void setVertexAttributes(TextureDescriptor normals, TextureDescriptor positions, TextureDescriptor colours, TextureDescriptor texCoords, int check) {
		vertexAttributes[0] = positions;
		vertexAttributes[1] = normals;
		vertexAttributes[2] = colours;
		vertexAttributes[3] = texCoords;
	}

	void setVertexStream(VertexBuffer buffer, byte check, int stream) {
		vertexStreams[stream] = buffer;
	}

	void setVertexDeclaration(int check, Object declaration) {
		vertexDeclaration = declaration;
	}

	/** Texture matrix of a stage. */
	final FloatModelTransform getTextureMatrix(int stage) {
		return textureMatrices[stage < 0 || stage >= textureMatrices.length ? activeStage : stage];
	}

	/** The projection matrix, copied into out (16 floats). */
	final float[] fillProjectionMatrix(float[] out, boolean transpose) {
		for (int i = 0; i < 16; i++) {
			out[i] = transpose ? projectionMatrix[(i & 3) * 4 + (i >> 2)] : projectionMatrix[i];
		}
		return out;
	}

	final FloatModelTransform getWorldMatrix(byte check) {
		return worldMatrix;
	}

	/** Combine mode of stage 0 colour (mode) and the constant colour used with it. */
	void setTextureCombine(int stage, int mode) {
		textureCombineMode = mode;
		stageColorOps[stage] = mode;
	}

	void setStageArgument(boolean alpha, int argument, int source) {
		stageArguments[activeStage][argument] = alpha ? source | 0x10000 : source;
	}

	void configureStage(boolean colour, int argument, boolean alpha, int check, int source) {
		stageArguments[activeStage][argument] = source;
	}

	void setStageTransform(boolean enabled, int stage) {
		stageTransforms[stage] = enabled;
	}

	void setCombineOps(int check, int colourOp, int alphaOp) {
		stageColorOps[activeStage] = colourOp;
		stageAlphaOps[activeStage] = alphaOp;
	}

	void applyFogColour(int colour, byte check) {
		fogColour = colour;
	}

	/** Binds a ground material's texture and picks lit or unlit, fogged or not. */
	void bindMaterial(boolean lit, int check, int textureId, boolean blended) {
		setTexture(0, textureId);
		setBlendMode(blended ? 1 : 0);
	}

	/** Back to the state the ground batches start from. */
	void restoreState(byte check) {
		setTexture(0, -1);
		setTextureCombine(0, 0);
		getTextureMatrix(0).setIdentity();
		vertexStreams[1] = null;
	}

	// ---- the RenderContext calls: 2D drawing, images, fonts, models and frames go through a
	// software context drawing into the toolkit's frame, which present hands to the device ----

	private SoftwareRenderContext software;

	/** The software context that draws the frame, made on first use at the canvas size. */
	final SoftwareRenderContext software() {
		if (software == null) {
			software = new SoftwareRenderContext(canvas, dataProvider, Math.max(canvas.getWidth(), 1), Math.max(canvas.getHeight(), 1));
		}
		return software;
	}

	@Override
	void A(int mode, SearchUtil start, int x, int y) {
		software().A(mode, start, x, y);
	}

	@Override
	void aa(int x, int y, int width, int height, int color, int mode) {
		software().aa(x, y, width, height, color, mode);
	}

	@Override
	void b(int x, int y, int width, int height, double angle) {
		software().b(x, y, width, height, angle);
	}

	@Override
	void C(boolean enabled) {
		software().C(enabled);
	}

	@Override
	void da(int x, int y, int z, int[] out) {
		software().da(x, y, z, out);
	}

	@Override
	void DA(int x, int y, int width, int height) {
		software().DA(x, y, width, height);
	}

	@Override
	int E() {
		return software().E();
	}

	@Override
	void EA(int x, int y, int width, int height) {
		software().EA(x, y, width, height);
	}

	@Override
	void f(int x, int y) {
		software().f(x, y);
	}

	@Override
	void F(int x, int y) {
		software().F(x, y);
	}

	@Override
	void GA(int color) {
		software().GA(color);
	}

	@Override
	void H(int x, int y, int z, int[] out) {
		software().H(x, y, z, out);
	}

	@Override
	void HA(int x, int y, int z, int w, int[] out) {
		software().HA(x, y, z, w, out);
	}

	@Override
	int i() {
		return software().i();
	}

	@Override
	int I() {
		return software().I();
	}

	@Override
	int JA(int x, int y, int z, int width, int height, int depth) {
		return software().JA(x, y, z, width, height, depth);
	}

	@Override
	void K(int[] values) {
		software().K(values);
	}

	@Override
	void KA(int x, int y, int width, int height) {
		software().KA(x, y, width, height);
	}

	@Override
	void L(int x, int y, int z) {
		software().L(x, y, z);
	}

	@Override
	void la() {
		software().la();
	}

	@Override
	int M() {
		return software().M();
	}

	@Override
	SceneLight createLight(int x, int y, int z, int radius, int color, float intensity) {
		return software().createLight(x, y, z, radius, color, intensity);
	}

	@Override
	AbstractRasterizer createRasterizer(int x, int y, int width, int height, boolean alpha) {
		return software().createRasterizer(x, y, width, height, alpha);
	}

	@Override
	void setRenderMode(int mode) {
		software().setRenderMode(mode);
	}

	/** False: a hardware toolkit is not the software one (RenderContext.isSoftware, usesCanvas). */
	@Override
	boolean supportsBloom() {
		return false;
	}

	@Override
	AbstractModelRenderer createModel(ModelData data, int ambient, int contrast, int flags, int detail) {
		return software().createModel(data, ambient, contrast, flags, detail);
	}

	@Override
	RenderLayer createLayer(int size) {
		return software().createLayer(size);
	}

	@Override
	void removeCanvas(Canvas canvas) {
		software().removeCanvas(canvas);
	}

	@Override
	void applySceneHelper(SceneHelper helper) {
		software().applySceneHelper(helper);
	}

	@Override
	AbstractRasterizer createRasterizerFromEntry(ArchiveEntry entry, boolean alpha) {
		return software().createRasterizerFromEntry(entry, alpha);
	}

	@Override
	void drawShadedTriangle(int x0, int y0, int x1, int y1, int x2, int y2, int color0, int color1, int color2, int alpha0, int alpha1, int alpha2, int mode) {
		software().drawShadedTriangle(x0, y0, x1, y1, x2, y2, color0, color1, color2, alpha0, alpha1, alpha2, mode);
	}

	@Override
	void drawWithMask(int x0, int y0, int x1, int y1, int color, int mode, SearchUtil mask, int maskX, int maskY) {
		software().drawWithMask(x0, y0, x1, y1, color, mode, mask, maskX, maskY);
	}

	@Override
	boolean supportsFog() {
		return software().supportsFog();
	}

	@Override
	void resetState() {
		software().resetState();
	}

	@Override
	void fillArea(int x, int y, int width, int height, int color, int mode) {
		software().fillArea(x, y, width, height, color, mode);
	}

	@Override
	DepthTarget createDepthTarget(int width, int height) {
		return software().createDepthTarget(width, height);
	}

	@Override
	void drawQuad(int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3, int color) {
		software().drawQuad(x0, y0, x1, y1, x2, y2, x3, y3, color);
	}

	@Override
	boolean supportsShadows() {
		return software().supportsShadows();
	}

	@Override
	void beginFrame() {
		software().beginFrame();
	}

	@Override
	void drawRegion(int x, int y, int width, int height, int color, int mode) {
		software().drawRegion(x, y, width, height, color, mode);
	}

	@Override
	void setClip(int x, int y, int width, int height) {
		software().setClip(x, y, width, height);
	}

	@Override
	int mixColors(int first, int second) {
		return software().mixColors(first, second);
	}

	@Override
	void endFrame() {
		software().endFrame();
	}

	@Override
	void flushBuffers() {
		software().flushBuffers();
	}

	@Override
	void clearDepth() {
		software().clearDepth();
	}

	@Override
	void setLightDirection(float x, float y, float z) {
		software().setLightDirection(x, y, z);
	}

	@Override
	SoundMixer createMixer(int x, int y, int z, int pitch, int yaw, int roll) {
		return software().createMixer(x, y, z, pitch, yaw, roll);
	}

	@Override
	void setFog(int color) {
		software().setFog(color);
	}

	@Override
	boolean supportsWater() {
		return software().supportsWater();
	}

	@Override
	boolean supportsMultisample() {
		return software().supportsMultisample();
	}

	@Override
	void addCanvas(Canvas canvas) {
		software().addCanvas(canvas);
	}

	@Override
	AbstractRasterizer createBlankRasterizer(int width, int height, boolean alpha) {
		return software().createBlankRasterizer(width, height, alpha);
	}

	@Override
	SearchUtil createSearchUtil(int width, int height, int[] offsets, int[] lengths) {
		return software().createSearchUtil(width, height, offsets, lengths);
	}

	@Override
	boolean supportsTextures() {
		return software().supportsTextures();
	}

	@Override
	AbstractRasterizer createRasterizerFromPixels(int[] pixels, int offset, int stride, int width, int height, boolean alpha) {
		return software().createRasterizerFromPixels(pixels, offset, stride, width, height, alpha);
	}

	@Override
	void setFrameTarget(FrameTarget target) {
		software().setFrameTarget(target);
	}

	@Override
	void setAntialiasing(int level) {
		software().setAntialiasing(level);
	}

	@Override
	void setLayer(RenderLayer layer) {
		software().setLayer(layer);
	}

	@Override
	void setDepthTest(boolean enabled) {
		software().setDepthTest(enabled);
	}

	@Override
	boolean supportsVertexBuffers() {
		return software().supportsVertexBuffers();
	}

	@Override
	void resetClip() {
		software().resetClip();
	}

	@Override
	ModelTransform getViewTransform() {
		return software().getViewTransform();
	}

	@Override
	void setFilterMode(int mode) {
		software().setFilterMode(mode);
	}

	@Override
	GlobalFlags createGlobalFlags(BitmapFont font, ArchiveEntry[] entries, boolean mono) {
		return software().createGlobalFlags(font, entries, mono);
	}

	/** Lights set by setLights. */
	int lightCount;

	@Override
	void setLights(int count, SceneLight[] lights) {
		lightCount = count;
		software().setLights(count, lights);
	}

	@Override
	int getLightCount() {
		return lightCount;
	}

	@Override
	boolean supportsLighting() {
		return software().supportsLighting();
	}

	@Override
	void drawMasked(int x0, int y0, int x1, int y1, int color, int mode, SearchUtil mask, int maskX, int maskY, int width, int height, int flags) {
		software().drawMasked(x0, y0, x1, y1, color, mode, mask, maskX, maskY, width, height, flags);
	}

	@Override
	FrameTarget createFrameTarget(ColorTarget color, DepthTarget depth) {
		return software().createFrameTarget(color, depth);
	}

	@Override
	void setBrightness(int level) {
		software().setBrightness(level);
	}

	@Override
	ColorTarget createColorTarget(int width, int height) {
		return software().createColorTarget(width, height);
	}

	@Override
	void applySceneHelperAt(SceneHelper helper, int index) {
		software().applySceneHelperAt(helper, index);
	}

	@Override
	void setClipMask(int[] mask) {
		software().setClipMask(mask);
	}

	@Override
	boolean supportsAnisotropic() {
		return software().supportsAnisotropic();
	}

	@Override
	void present(int x, int y) throws RenderException {
		software().present(x, y);
	}

	@Override
	boolean supportsHdr() {
		return software().supportsHdr();
	}

	@Override
	void applyMixer(SoundMixer mixer) {
		software().applyMixer(mixer);
	}

	@Override
	int getPixel(int x, int y) {
		return software().getPixel(x, y);
	}

	@Override
	boolean supportsParticles() {
		return software().supportsParticles();
	}

	@Override
	SoundMixer interpolateMixer(SoundMixer from, SoundMixer to, float progress, SoundMixer out) {
		return software().interpolateMixer(from, to, progress, out);
	}

	@Override
	ModelTransform getProjectionTransform() {
		return software().getProjectionTransform();
	}

	@Override
	void disposeResources() {
		software().disposeResources();
	}

	@Override
	ModelTransform createTransform() {
		return software().createTransform();
	}

	@Override
	int getMaxLights() {
		return software().getMaxLights();
	}

	@Override
	void attachCanvas(Canvas canvas, int width, int height) {
		software().attachCanvas(canvas, width, height);
	}

	@Override
	void setDepthWrite(boolean enabled) {
		software().setDepthWrite(enabled);
	}

	@Override
	void presentRegions(Rectangle[] rectangles, int count, int x, int y) throws RenderException {
		software().presentRegions(rectangles, count, x, y);
	}

	@Override
	RendererInfo getRenderInfo() {
		return software().getRenderInfo();
	}

	@Override
	void drawScaled(int x, int y, int width, int height, int color, int alpha, int mode) {
		software().drawScaled(x, y, width, height, color, alpha, mode);
	}

	@Override
	void setModelTransform(ModelTransform transform) {
		software().setModelTransform(transform);
	}

	@Override
	boolean supportsCubeMaps() {
		return software().supportsCubeMaps();
	}

	@Override
	boolean supportsDepthBuffer() {
		return software().supportsDepthBuffer();
	}

	@Override
	int[] na(int x, int y, int width, int height) {
		return software().na(x, y, width, height);
	}

	@Override
	void P(int x, int y, int length, int color, int mode) {
		software().P(x, y, length, color, mode);
	}

	@Override
	void pa() {
		software().pa();
	}

	@Override
	void Q(int x, int y, int width, int height, int color, int background, byte[] pixels, int stride, int offset) {
		software().Q(x, y, width, height, color, background, pixels, stride, offset);
	}

	@Override
	int r(int x0, int y0, int z0, int x1, int y1, int z1, int mode) {
		return software().r(x0, y0, z0, x1, y1, z1, mode);
	}

	@Override
	void ra(int x, int y, int width, int height) {
		software().ra(x, y, width, height);
	}

	@Override
	void T(int x, int y, int width, int height) {
		software().T(x, y, width, height);
	}

	@Override
	void U(int x, int y, int length, int color, int mode) {
		software().U(x, y, length, color, mode);
	}

	@Override
	void X(int color) {
		software().X(color);
	}

	@Override
	int XA() {
		return software().XA();
	}

	@Override
	int[] Y() {
		return software().Y();
	}

	@Override
	void ya() {
		software().ya();
	}

	@Override
	void za(int x, int y, int radius, int color, int mode) {
		software().za(x, y, radius, color, mode);
	}

	// ---- the calls the ground (TerrainSprite, its tile renderer and light meshes) makes, over the
	// state above ----

	/**
	 * The ground of a map area as this toolkit draws it (HeightMapRegion passes the light flags as
	 * x and the ground flags, TerrainSprite.tileFlags, as y).
	 */
	@Override
	Sprite createSprite(int width, int height, int[][] heights, int[][] colors, int scale, int x, int y) {
		return new TerrainSprite(this, x, y, width, height, heights, colors, scale);
	}

	int tileShift = 7;
	float viewScale = 1.0F;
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
	TextureHandle defaultTexture;
	boolean wireframe;
	int alphaReference;
	boolean blendAdditive;
	int textureScale = 128;
	int textureLod;
	/** Texture id bound for the ground pass, -1 none. */
	int groundTexture = -1;
	private final FloatModelTransform[] transformStack = new FloatModelTransform[16];
	private int transformDepth;

	@Override
	void ZA(int color, float ambient, float diffuse, float x, float y, float z) {
		software().ZA(color, ambient, diffuse, x, y, z);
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
		software().resizeCanvas(canvas, width, height);
		widthScale = Math.max(width, 1) / 2.0F;
		heightScale = Math.max(height, 1) / 2.0F;
	}

	/** A vertex layout of one stream per PackedNibbles entry. */
	abstract ShapeRasterizer createInputLayout(boolean check, PackedNibbles[] streams);

	abstract void setCulling(byte check, boolean enabled);

	abstract void setTextureEnabled(boolean enabled, int check);

	abstract void setAlphaTest(boolean enabled, int function, int reference, boolean check);

	abstract void setLighting(boolean enabled, int check);

	/** The constant colour of the active stage. */
	abstract void setConstantColor(int colour, int check);

	/** An index buffer of 16-bit indices; the arguments are the ones TerrainTileModel passes. */
	abstract IndexBuffer createVertexBuffer(boolean streamDraw, boolean unused);

	/** An index buffer filled from size bytes of data; type 5123 is 16-bit indices, 5125 32-bit. */
	abstract IndexBuffer createIndexBuffer(byte[] data, int type, int check, boolean streamDraw, int size);

	/** Draws count indices of mode (4 triangles) from indices, starting at first. */
	void drawIndexed(int count, int first, int check, int mode, IndexBuffer indices) {
		drawIndexed(0, mode, (byte) 0, first, count / 3, indices, count);
	}

	/** A transform for the next draw, taken from the stack the pushMatrix/popMatrix pair walks. */
	FloatModelTransform acquireTransform(int check) {
		FloatModelTransform transform = transformStack[transformDepth];
		transform.setIdentity();
		return transform;
	}

	void pushMatrix(int check, int mode) {
		if (transformDepth < transformStack.length - 1) {
			transformDepth++;
		}
	}

	void popMatrix(byte check) {
		if (transformDepth > 0) {
			transformDepth--;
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

	// ---- hooks that send state to the device ----

	abstract void applyLighting();

	abstract void applyBlendMode();

	abstract void applyDepthState();
}

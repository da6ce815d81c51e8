import jaclib.memory.Buffer;
import jagdx.D3DCAPS;
import jagdx.GeometryBuffer;
import jagdx.IDirect3DDevice;
import jagdx.IDirect3DVertexShader;
import jagdx.PixelBuffer;
import jagdx.pp;

/**
 * The Direct3D toolkit: renders through the jagdx device. Holds the device, its capabilities, its
 * back buffer, the lock views (pixelBuffer, geometryBuffer) the textures and buffers write through,
 * and the bump maps with the water state that draws with them.
 */
class D3DRenderer extends HardwareToolkit {
	IDirect3DDevice device;
	D3DCAPS caps;
	BackBuffer backBuffer;
	BumpMapManager bumpMaps;
	WaterShaderState waterState;
	/** The device's native handle, as the vertex declarations take it. */
	long deviceContext;
	final PixelBuffer pixelBuffer = new PixelBuffer();
	final GeometryBuffer geometryBuffer = new GeometryBuffer();
	boolean supportsNonPowerOfTwo;
	boolean supportsMipmapGeneration;
	boolean supportsCubeMipmapGeneration;

	/**
	 * The toolkit on device, with the caps its adapter answered: non-power-of-two textures unless
	 * only powers of two are allowed, or conditionally; mipmap generation (D3DCAPS2_CANAUTOGENMIPMAP),
	 * for cube textures too with D3DPTEXTURECAPS_MIPCUBEMAP. The water shader is read from group.
	 */
	D3DRenderer(DataProvider provider, java.awt.Canvas canvas, IDirect3DDevice device, D3DCAPS caps, GroupCache group) {
		super(provider, canvas);
		this.device = device;
		this.caps = caps;
		this.deviceContext = device.handle;
		supportsNonPowerOfTwo = (caps.TextureCaps & 0x2) == 0 || (caps.TextureCaps & 0x100) != 0;
		supportsMipmapGeneration = (caps.Caps2 & 0x40000000) != 0;
		supportsCubeMipmapGeneration = supportsMipmapGeneration && (caps.TextureCaps & 0x10000) != 0;
		backBuffer = new BackBuffer(device.GetSwapChain(0), device.GetDepthStencilSurface());
		bumpMaps = new BumpMapManager(this);
		waterState = new WaterShaderState(this, group, bumpMaps);
	}

	/** The frame drawn (the 2D calls go through the software frame, which is shown on the canvas) is presented by the device. */
	@Override
	void present(int x, int y) throws RenderException {
		super.present(x, y);
		if (!pp.a(false, backBuffer.present(0, 0))) {
			throw new RenderException("present");
		}
	}

	/**
	 * The D3DFMT code of a texel format and data type; check is -343. Byte data: 1 byte L8 (50),
	 * 2 bytes A8L8 (51), 3 and 4 bytes A8R8G8B8 (21); float data: R32F (114) or A32B32G32R32F (116);
	 * half floats A16B16G16R16F (113).
	 */
	static int getTextureFormat(BufferUsage usage, StateHolder format, int check) {
		int components = format.ownerId;
		if (usage == BufferUsage.FLOAT) {
			return components == 1 ? 114 : 116;
		}
		if (usage == BufferUsage.HALF_FLOAT) {
			return 113;
		}
		if (components == 1) {
			return 50;
		}
		if (components == 2) {
			return 51;
		}
		return 21;
	}

	/** A cube texture (sky box) of six faces on the device. */
	@Override
	CubeTexture createTextureInterface(int size, boolean mipmapped, int[][] faces, boolean flagged) {
		return new D3DCubeTexture(this, size, mipmapped, faces);
	}

	/** Releases the texture's device texture, if it has one. */
	void release(RenderTarget texture) {
		jagdx.IDirect3DBaseTexture base = texture.getBaseTexture(13367);
		if (base != null) {
			base.b(0);
		}
	}

	/** Binds a vertex shader (null returns to the fixed pipeline); the stand-in device has none to bind. */
	void setVertexShader(byte check, IDirect3DVertexShader shader) {
	}

	@Override
	Texture2D createByteTexture(int width, int offset, int height, byte[] data, boolean mipmap, StateHolder format) {
		return new D3DTexture2D(this, format, width, height, mipmap, data, offset, 0);
	}

	@Override
	Texture2D createIntTexture(int[] pixels, boolean mipmap, byte check, int width, int height) {
		return new D3DTexture2D(this, width, height, mipmap, pixels, 0, 0);
	}

	@Override
	TextureHandle createTexture(int depth, int size, byte check, StateHolder format, byte[] data, int stride) {
		return new D3DTexture3D(this, format, size, size, depth, data);
	}

	@Override
	boolean checkFormatSupport(byte check, StateHolder format, BufferUsage usage) {
		return format.ownerId >= 1 && format.ownerId <= 4;
	}

	@Override
	IndexBuffer createIndexBuffer(int count, byte check) {
		IndexBufferWrapper buffer = new IndexBufferWrapper(this, BufferUsage.UNSIGNED_SHORT, true);
		buffer.resize(count, (byte) 0);
		return buffer;
	}

	/** An index buffer of 16-bit indices (TerrainTileModel). */
	@Override
	IndexBuffer createVertexBuffer(boolean dynamic, boolean unused) {
		return new IndexBufferWrapper(this, BufferUsage.UNSIGNED_SHORT, dynamic);
	}

	/** An index buffer filled from size bytes of data; type 5123 is 16-bit indices (INDEX16), 5125 32-bit (INDEX32). */
	@Override
	IndexBuffer createIndexBuffer(byte[] data, int type, int check, boolean dynamic, int size) {
		BufferUsage usage = type == 5125 ? BufferUsage.UNSIGNED_INT : BufferUsage.UNSIGNED_SHORT;
		IndexBufferWrapper buffer = new IndexBufferWrapper(this, usage, dynamic);
		buffer.resize(size / usage.value, (byte) 0);
		Buffer target = buffer.lock((byte) 82, false);
		if (target != null) {
			target.a(data, 0, 0, size);
			buffer.tryUnlock((byte) 116);
		}
		return buffer;
	}

	@Override
	VertexBuffer createVertexBuffer(int check, boolean dynamic) {
		return new D3DVertexBuffer(this, dynamic);
	}

	@Override
	VertexBuffer createVertexBuffer(int stride, int size, byte[] data, boolean dynamic, boolean streamDraw) {
		D3DVertexBuffer buffer = new D3DVertexBuffer(this, dynamic);
		if (data != null) {
			buffer.upload(data, (byte) 0, size, stride);
		}
		return buffer;
	}

	/** Binds the texture to the active stage (SetTexture); the stand-in device has nothing to bind. */
	@Override
	void bindTexture(boolean force, TextureHandle texture) {
	}

	/**
	 * Draws indexed primitives from the bound streams (DrawIndexedPrimitive) with the index buffer
	 * set on the device; the stand-in device shows nothing.
	 */
	@Override
	void drawIndexed(int minIndex, int primitiveType, byte check, int first, int primitiveCount, IndexBuffer indices, int vertexCount) {
		device.SetIndices(((IndexBufferWrapper) indices).buffer);
	}

	/** A vertex layout of one stream per PackedNibbles entry: a vertex declaration of the device. */
	@Override
	ShapeRasterizer createInputLayout(boolean check, PackedNibbles[] streams) {
		return new dxVertexLayout(this, streams);
	}

	/** The layout's declaration (dxVertexLayout) is set on the device. */
	@Override
	void setVertexDeclaration(int check, Object declaration) {
		super.setVertexDeclaration(check, declaration);
		device.SetVertexDeclaration(declaration == null ? null : ((dxVertexLayout) declaration).declaration);
	}

	/** The buffer (a D3DVertexBuffer) is set on the device as the stream's source. */
	@Override
	void setVertexStream(VertexBuffer buffer, byte check, int stream) {
		super.setVertexStream(buffer, check, stream);
		D3DVertexBuffer vertices = (D3DVertexBuffer) buffer;
		device.SetStreamSource(stream, vertices == null ? null : vertices.buffer, 0, vertices == null ? 0 : vertices.stride);
	}

	// Render states and the texture factor of the fixed pipeline: the stand-in device keeps none
	// of them.

	@Override
	void setCulling(byte check, boolean enabled) {
	}

	@Override
	void setTextureEnabled(boolean enabled, int check) {
	}

	@Override
	void setAlphaTest(boolean enabled, int function, int reference, boolean check) {
	}

	@Override
	void setLighting(boolean enabled, int check) {
	}

	@Override
	void setConstantColor(int colour, int check) {
	}

	@Override
	void drawArrays(byte check, int primitiveType, int vertexCount, int first) {
	}

	@Override
	void applyLighting() {
	}

	@Override
	void applyBlendMode() {
	}

	@Override
	void applyDepthState() {
	}
}

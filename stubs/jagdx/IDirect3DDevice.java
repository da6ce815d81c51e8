// Stands in for jagdx.IDirect3DDevice, the native Direct3D device; a plain stand-in that creates resources in Java memory, keeps its swap chain, scene state and what is set on it to draw with, and draws nothing.
package jagdx;

public final class IDirect3DDevice extends IUnknown {
	private static long nextHandle = 1L;
	private final float[] vertexShaderConstants = new float[256 * 4];
	/** The device's native handle (vertex declarations are built against it). */
	public final long handle;
	private final IDirect3DSwapChain swapChain = new IDirect3DSwapChain(1);
	private final IDirect3DSurface depthStencil = new IDirect3DSurface();
	private boolean inScene;

	IDirect3DDevice(int width, int height) {
		synchronized (IDirect3DDevice.class) {
			handle = nextHandle++;
		}
	}

	/** GetSwapChain: the implicit swap chain (0) of the device. */
	public IDirect3DSwapChain GetSwapChain(int index) {
		return index == 0 ? swapChain : null;
	}

	/** GetDepthStencilSurface. */
	public IDirect3DSurface GetDepthStencilSurface() {
		return depthStencil;
	}

	/** BeginScene; D3DERR_INVALIDCALL when a scene is already begun. */
	public int BeginScene() {
		if (inScene) {
			return -2005530516;
		}
		inScene = true;
		return 0;
	}

	/** EndScene; D3DERR_INVALIDCALL without a begun scene. */
	public int EndScene() {
		if (!inScene) {
			return -2005530516;
		}
		inScene = false;
		return 0;
	}

	/** CreateTexture(width, height, levels, usage, format, pool). */
	public IDirect3DTexture a(int width, int height, int levels, int usage, int format, int pool) {
		return new IDirect3DTexture(width, height, format);
	}

	/** CreateCubeTexture(size, levels, usage, format, pool). */
	public IDirect3DCubeTexture a(int size, int levels, int usage, int format, int pool) {
		return new IDirect3DCubeTexture(size, format);
	}

	/** CreateVolumeTexture(width, height, depth, levels, usage, format, pool). */
	public IDirect3DVolumeTexture a(int width, int height, int depth, int levels, int usage, int format, int pool) {
		return new IDirect3DVolumeTexture(width, height, depth, format);
	}

	/** CreateIndexBuffer(length, usage, format, pool); old is the buffer it replaces. */
	public IDirect3DIndexBuffer a(int length, int usage, int format, int pool, IDirect3DIndexBuffer old) {
		return new IDirect3DIndexBuffer(length);
	}

	/** CreateVertexBuffer(length, usage, fvf, pool). */
	public IDirect3DVertexBuffer CreateVertexBuffer(int length, int usage, int fvf, int pool) {
		return new IDirect3DVertexBuffer(length);
	}

	private IDirect3DVertexDeclaration vertexDeclaration;
	private final IDirect3DVertexBuffer[] streams = new IDirect3DVertexBuffer[16];
	private IDirect3DIndexBuffer indices;

	/** SetVertexDeclaration: the layout of the vertices drawn next. */
	public int SetVertexDeclaration(IDirect3DVertexDeclaration declaration) {
		vertexDeclaration = declaration;
		return 0;
	}

	public IDirect3DVertexDeclaration GetVertexDeclaration() {
		return vertexDeclaration;
	}

	/** SetStreamSource(stream, buffer, offset, stride): the vertex buffer read as a stream. */
	public int SetStreamSource(int stream, IDirect3DVertexBuffer buffer, int offset, int stride) {
		if (stream < 0 || stream >= streams.length) {
			return -2005530516;
		}
		streams[stream] = buffer;
		return 0;
	}

	public IDirect3DVertexBuffer GetStreamSource(int stream) {
		return streams[stream];
	}

	/** SetIndices: the index buffer drawn from next. */
	public int SetIndices(IDirect3DIndexBuffer buffer) {
		indices = buffer;
		return 0;
	}

	public IDirect3DIndexBuffer GetIndices() {
		return indices;
	}

	/** CreateVertexDeclaration from a finished collection; old is the declaration it replaces. */
	public IDirect3DVertexDeclaration a(VertexElementCollection elements, IDirect3DVertexDeclaration old) {
		return new IDirect3DVertexDeclaration(elements.toArray());
	}

	/** CreateVertexShader from compiled shader bytes. */
	public IDirect3DVertexShader b(byte[] code) {
		return code == null ? null : new IDirect3DVertexShader(code);
	}

	/** Sets one float4 vertex shader constant register. */
	public int a(int register, float x, float y, float z, float w) {
		float[] c = { x, y, z, w };
		return SetVertexShaderConstantF(register, c, 1);
	}

	/** Sets a 4x4 matrix into four constant registers from register on. */
	public int a(int register, float[] matrix) {
		return SetVertexShaderConstantF(register, matrix, 4);
	}

	public int SetVertexShaderConstantF(int register, float[] values, int count) {
		if (register < 0 || (register + count) * 4 > vertexShaderConstants.length) {
			return -2005530516;
		}
		System.arraycopy(values, 0, vertexShaderConstants, register * 4, count * 4);
		return 0;
	}
}

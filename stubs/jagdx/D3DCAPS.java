// Stands in for jagdx.D3DCAPS, the native D3DCAPS9 record; the stand-in device reports no shader support.
package jagdx;

public final class D3DCAPS {
	/** Vertex shader version as 0xFFFEmmnn; 0 means none. */
	public int VertexShaderVersion;

	public D3DCAPS() {
	}
}

// Stands in for jagdx.D3DCAPS, the native D3DCAPS9 record; IDirect3D.GetDeviceCaps fills it.
package jagdx;

public final class D3DCAPS {
	/** Vertex shader version as 0xFFFEmmnn; 0 means none. */
	public int VertexShaderVersion;
	/** D3DPTEXTURECAPS_* bits. */
	public int TextureCaps;
	/** D3DCAPS2_* bits. */
	public int Caps2;

	public D3DCAPS() {
	}
}

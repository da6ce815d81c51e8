// Stands in for jagdx.IDirect3DSurface, the native Direct3D surface; a plain stand-in.
package jagdx;

public final class IDirect3DSurface extends IUnknown {
	IDirect3DSurface() {
	}
}

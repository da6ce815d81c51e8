// Stands in for jagdx.IDirect3DBaseTexture, the native Direct3D base texture; a plain stand-in that holds its texels in Java memory.
package jagdx;

public abstract class IDirect3DBaseTexture extends IUnknown {
	IDirect3DBaseTexture() {
	}
}

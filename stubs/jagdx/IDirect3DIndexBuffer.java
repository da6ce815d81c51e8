// Stands in for jagdx.IDirect3DIndexBuffer, the native Direct3D index buffer; a stand-in whose indices are held in Java memory.
package jagdx;

public final class IDirect3DIndexBuffer extends GeometryStorage {
	IDirect3DIndexBuffer(int length) {
		super(length);
	}
}

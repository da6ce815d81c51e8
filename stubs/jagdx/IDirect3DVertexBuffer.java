// Stands in for jagdx.IDirect3DVertexBuffer, the native Direct3D vertex buffer; a stand-in whose vertices are held in Java memory.
package jagdx;

public final class IDirect3DVertexBuffer extends GeometryStorage {
	IDirect3DVertexBuffer(int length) {
		super(length);
	}
}

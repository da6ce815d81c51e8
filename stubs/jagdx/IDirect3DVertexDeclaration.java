// Stands in for jagdx.IDirect3DVertexDeclaration, the native Direct3D vertex declaration; a stand-in that keeps its elements.
package jagdx;

public final class IDirect3DVertexDeclaration extends IUnknown {
	final int[][] elements;

	IDirect3DVertexDeclaration(int[][] elements) {
		this.elements = elements;
	}
}

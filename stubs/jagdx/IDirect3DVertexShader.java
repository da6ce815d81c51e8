// Stands in for jagdx.IDirect3DVertexShader, the native Direct3D vertex shader; a stand-in that keeps the shader's bytes.
package jagdx;

public final class IDirect3DVertexShader extends IUnknown {
	final byte[] code;

	IDirect3DVertexShader(byte[] code) {
		this.code = code;
	}
}

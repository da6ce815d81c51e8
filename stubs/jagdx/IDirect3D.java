// Stands in for jagdx.IDirect3D, the native Direct3D object that answers the adapter's caps and creates devices; a plain stand-in.
package jagdx;

import java.awt.Canvas;

public final class IDirect3D extends IUnknown {
	/** D3DPTEXTURECAPS_POW2 | D3DPTEXTURECAPS_NONPOW2CONDITIONAL | D3DPTEXTURECAPS_MIPCUBEMAP. */
	private static final int TEXTURE_CAPS = 0x2 | 0x100 | 0x10000;
	/** D3DCAPS2_CANAUTOGENMIPMAP. */
	private static final int CAPS2 = 0x40000000;
	/** Vertex shader model 1.1 (0xFFFE0101): the device keeps vertex shaders and their constants. */
	private static final int VERTEX_SHADER_VERSION = 0xFFFE0101;

	private IDirect3D() {
	}

	/** Direct3DCreate9: the Direct3D object of the given SDK version. */
	public static IDirect3D Create(int sdkVersion) {
		return new IDirect3D();
	}

	/** GetDeviceCaps of an adapter and device type into caps; answers D3D_OK. */
	public int GetDeviceCaps(int adapter, int deviceType, D3DCAPS caps) {
		caps.TextureCaps = TEXTURE_CAPS;
		caps.Caps2 = CAPS2;
		caps.VertexShaderVersion = VERTEX_SHADER_VERSION;
		return 0;
	}

	/**
	 * CreateDevice for the canvas (its focus and device window) with a back buffer of width x
	 * height; null when there is no canvas to draw on.
	 */
	public IDirect3DDevice CreateDevice(int adapter, int deviceType, Canvas canvas, int behaviorFlags, int width, int height) {
		return canvas == null ? null : new IDirect3DDevice(width, height);
	}
}

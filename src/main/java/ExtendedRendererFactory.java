import jagdx.D3DCAPS;
import jagdx.IDirect3D;
import jagdx.IDirect3DDevice;
import jagdx.pp;
import java.awt.Canvas;

/** Builds the Direct3D toolkit (RenderContext.createContext mode 3). */
final class ExtendedRendererFactory {
	/**
	 * Direct3D needs the native libraries (ByteRenderState2.hasRequiredLibraries) and jagdx, as
	 * OpenGL needs jaggl (GlBillboardRenderer.createRenderer). With them the caps of the first
	 * adapter's hardware device are read and a device for the canvas is made, wrapped as a
	 * D3DRenderer; a failure throws (RuntimeException, wrapped like the other factories) and the
	 * caller falls back to the software toolkit. check is -2212.
	 */
	static final RenderContext createRenderer(DataProvider provider, int samples, Canvas canvas, GroupCache groupCache, int check) {
		try {
			if (!ByteRenderState2.hasRequiredLibraries(true))
				throw new RuntimeException("");
			if (!NativeLibraries.isClassNamed("jagdx", (byte) -72))
				throw new RuntimeException("");
			IDirect3D direct3d = IDirect3D.Create(32);
			D3DCAPS caps = new D3DCAPS();
			// Adapter 0, D3DDEVTYPE_HAL (1).
			if (!pp.a(false, direct3d.GetDeviceCaps(0, 1, caps)))
				throw new RuntimeException("");
			// D3DCREATE_HARDWARE_VERTEXPROCESSING (0x40) | D3DCREATE_FPU_PRESERVE (0x2).
			IDirect3DDevice device = direct3d.CreateDevice(0, 1, canvas, 0x42, Math.max(canvas.getWidth(), 1), Math.max(canvas.getHeight(), 1));
			if (device == null)
				throw new RuntimeException("");
			return new D3DRenderer(provider, canvas, device, caps, groupCache);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, "ExtendedRendererFactory.createRenderer(" + (provider != null ? "{...}" : "null") + ',' + samples + ','
					+ (canvas != null ? "{...}" : "null") + ',' + (groupCache != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

	private ExtendedRendererFactory() {
	}
}

import java.awt.Canvas;

/** Builds the Direct3D toolkit (RenderContext.createContext mode 3). */
final class ExtendedRendererFactory {
	/**
	 * Direct3D needs the native libraries (ByteRenderState2.hasRequiredLibraries) and jagdx, as
	 * OpenGL needs jaggl (GlBillboardRenderer.createRenderer). With them a device for the canvas
	 * would be made and wrapped as new D3DRenderer(provider, canvas, device, context); the jagdx
	 * stand-in offers no Direct3D device, so this always fails (RuntimeException, wrapped like
	 * the other factories) and the caller falls back to the software toolkit. check is -2212.
	 */
	static final RenderContext createRenderer(DataProvider provider, int samples, Canvas canvas, GroupCache groupCache, int check) {
		try {
			if (!ByteRenderState2.hasRequiredLibraries(true))
				throw new RuntimeException("");
			if (!NativeLibraries.isClassNamed("jagdx", (byte) -72))
				throw new RuntimeException("");
			// No device can be obtained from the stand-in.
			throw new RuntimeException("");
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, "ExtendedRendererFactory.createRenderer(" + (provider != null ? "{...}" : "null") + ',' + samples + ','
					+ (canvas != null ? "{...}" : "null") + ',' + (groupCache != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

	private ExtendedRendererFactory() {
	}
}

// Stands in for jagdx.IDirect3DSwapChain, the native Direct3D swap chain; a plain stand-in whose present shows nothing.
package jagdx;

public final class IDirect3DSwapChain extends IUnknown {
	private final IDirect3DSurface[] backBuffers;

	IDirect3DSwapChain(int count) {
		backBuffers = new IDirect3DSurface[Math.max(1, count)];
		for (int i = 0; i < backBuffers.length; i++) {
			backBuffers[i] = new IDirect3DSurface();
		}
	}

	/** The back buffer of the given index (type 0 is the mono back buffer). */
	public IDirect3DSurface a(int index, int type) {
		return index >= 0 && index < backBuffers.length ? backBuffers[index] : null;
	}

	/** Frames presented. */
	public int framesShown;

	/** Shows the back buffer: nothing is drawn, so it counts the frame and answers success. */
	public int Present(int flags) {
		framesShown++;
		return 0;
	}
}

/*
 * Holds a swap chain, a surface and a render target taken from the swap chain by index. bind sets
 * all three, present passes flags to the swap chain's Present, and release calls b on each held
 * object and nulls its field.
 */
import jagdx.IDirect3DSurface;
import jagdx.IDirect3DSwapChain;

final class BackBuffer {

	private IDirect3DSurface renderTarget;
	private IDirect3DSurface surface;
	private IDirect3DSwapChain swapChain;

	BackBuffer(IDirect3DSwapChain swapChain, IDirect3DSurface surface) {
		bind(surface, 0, swapChain);
	}

	final boolean hasSwapChain(byte check) {
		if (check != 64)
			surface = null;
		return swapChain != null;
	}

	final void bind(IDirect3DSurface surface, int index, IDirect3DSwapChain swapChain) {
		this.swapChain = swapChain;
		this.surface = surface;
		renderTarget = this.swapChain.a(index, 0);
	}

	final void release(int mode) {
		// Each field is checked and then nulled, so a second release skips objects already
		// handled.
		if (null != renderTarget) {
			renderTarget.b(mode ^ 0x7c);
			renderTarget = null;
		}
		if (surface != null) {
			surface.b(124);
			surface = null;
		}
		if (swapChain != null) {
			swapChain.b(mode - 7);
			swapChain = null;
		}
		if (mode != 0)
			present(108, -52);
	}

	final int present(int check, int flags) {
		if (check != 0)
			swapChain = null;
		return swapChain.Present(flags);
	}

}

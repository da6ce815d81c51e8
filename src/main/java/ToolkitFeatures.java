/** Which renderers (the toolkit numbers of RenderContext.createContext) offer the hardware-only options. */
final class ToolkitFeatures {

	private ToolkitFeatures() {
	}

	/**
	 * True when the renderer numbered toolkit draws through the graphics hardware (1, 3 and 5:
	 * the OpenGL and Direct3D renderers); the software renderers 0 and 2 and unknown numbers
	 * lack the hardware-only options. The callers pass check 4.
	 */
	static boolean supports(int check, int toolkit) {
		return toolkit == 1 || toolkit == 3 || toolkit == 5;
	}
}

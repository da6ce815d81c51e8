/** X of the world map view in scene units (BrowserLauncher.computeViewport sets it). */
final class TheoraDecoderImpl {
	static int setCount;

	private TheoraDecoderImpl() {
	}
}

/** Frame counter reported by HeightMapRegion.getCycle. */
final class NoiseRendererSub {
	static int frameCounter;
}

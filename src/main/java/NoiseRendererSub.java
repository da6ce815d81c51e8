/** Frame counter reported by HeightMapRegion.getCycle, and the reset of the default lighting state. */
final class NoiseRendererSub {
	static int frameCounter;

	/** The work is done by ByteNoiseRenderer.resetDefaults. */
	static final void resetDefaults() {
		ByteNoiseRenderer.resetDefaults();
	}
}

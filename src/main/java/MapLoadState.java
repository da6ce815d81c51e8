/**
 * Progress (0..100) of loading the world map (ByteNoiseRenderer.advanceLoadState).
 */
final class MapLoadState {
	static int stage = 100;
}

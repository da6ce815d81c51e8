/**
 * The cached overlay (cleared whenever the display settings change).
 */
final class OverlayCache {
	static Object cachedOverlay;
}

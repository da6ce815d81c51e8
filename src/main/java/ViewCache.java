/**
 * The cached view (cleared whenever the display settings change).
 */
final class ViewCache {
	static Object cachedView;
}

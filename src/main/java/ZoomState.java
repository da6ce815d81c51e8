/** Map zoom state: the cached zoom index (-1 after a zoom change) and whether zoomed. */
final class ZoomState {
	static int cachedIndex = -1;
	static boolean zoomed;
}

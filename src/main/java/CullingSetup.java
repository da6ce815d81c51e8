/** Whether the low memory culling is on (set for machines below memory tier 96 when a scene is built). */
final class CullingSetup {
	static boolean enabled;

	static final void applyCulling(boolean enable) {
		enabled = enable;
	}
}

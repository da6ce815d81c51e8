/** Set when a scene has been built, so the renderer rebuilds its state. */
final class RenderStateBaseSub2 {
	static boolean rebuildRequested;
}

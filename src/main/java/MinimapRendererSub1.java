/**
 * Adds to MinimapRenderer only a static enabled flag, initially false.
 */
final class MinimapRendererSub1 extends MinimapRenderer {
	static boolean enabled = false;
}

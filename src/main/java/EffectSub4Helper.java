/** Draws the loading overlay; the work is done by LocationModelCache.renderOverlay. */
final class EffectSub4Helper {
	static final void renderOverlay(int check) {
		LocationModelCache.renderOverlay(check);
	}
}

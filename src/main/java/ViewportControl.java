/** Applies the viewport; the work is done by FramebufferManager.applyViewport. */
final class ViewportControl {
	static final void applyViewport(boolean flush, boolean invalidate) {
		FramebufferManager.applyViewport(flush, invalidate);
	}
}

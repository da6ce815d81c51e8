/** A second set of release actions for the render context, run after the interface caches. */
final class RenderAttachment {
	/** Null until something registers with it; GlVertexBuffer.releaseAllResources checks for null. */
	static ResourceRegistry sharedRenderer;
}

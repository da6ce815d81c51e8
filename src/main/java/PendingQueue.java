/**
 * Occluder pass: number of faces queued in RenderStateBase.quadFaces this frame; and a queue cleared on region change.
 */
final class PendingQueue {
	static int pending;
	static NodeQueue queue = new NodeQueue();
}

/** Collects the occluders to test this frame. */
final class VisibleSceneObject {
	/**
	 * Queues quad in RenderStateBase.quadFaces when its tile rectangle lies within the view distance
	 * (in tiles) of the view centre (PointEntity.originOffset, ViewFocus.originY); full queues and
	 * missing quads are skipped. The check and context are not used.
	 */
	static final void addVisibleObject(byte check, QuadFace quad, int viewDistance, RenderContext context) {
		if (quad == null || RenderStateBase.quadFaces == null || PendingQueue.pending >= RenderStateBase.quadFaces.length) {
			return;
		}
		int minX = Math.min(quad.tileX0, quad.tileX2);
		int maxX = Math.max(quad.tileX0, quad.tileX2);
		int minZ = Math.min(quad.tileZ0, quad.tileZ2);
		int maxZ = Math.max(quad.tileZ0, quad.tileZ2);
		int centreX = PointEntity.originOffset;
		int centreZ = ViewFocus.originY;
		if (maxX < centreX - viewDistance || minX > centreX + viewDistance || maxZ < centreZ - viewDistance || minZ > centreZ + viewDistance) {
			return;
		}
		RenderStateBase.quadFaces[PendingQueue.pending++] = quad;
	}
}

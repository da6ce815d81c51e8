/**
 * Corner test of the occluder pass: a face is used as an occluder only when its four corners lie inside the drawn tile window around the camera.
 */
final class OcclusionTester {
	/** True when corner (0..3) of face lies inside the drawn window; check is ignored. */
	static final boolean testCorner(int corner, QuadFace face, int check) {
		int tileX = (face.xVertices[corner] >> EventTypeTable.tileShift) - OriginEffect.originOffset;
		int tileZ = (face.zVertices[corner] >> EventTypeTable.tileShift) - ViewOrigin.originOffsetY;
		int radius = EntityDefSub1.viewRadius;
		return tileX >= -radius && tileX <= radius && tileZ >= -radius && tileZ <= radius;
	}
}

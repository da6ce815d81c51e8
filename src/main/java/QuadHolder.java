/** Number of wall occluders in QuadFaceStore.quadFaces. */
final class QuadHolder {
	static int count;
}

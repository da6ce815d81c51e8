/** Wall occluders of the scene (QuadHolder.count are used). */
final class QuadFaceStore {
	static QuadFace[] quadFaces = new QuadFace[500];
}

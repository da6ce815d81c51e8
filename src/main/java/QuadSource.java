/** Floor occluders of the scene (QuadCounter.quadCount are used). */
final class QuadSource {
	static QuadFace[] quadFaces = new QuadFace[500];
}

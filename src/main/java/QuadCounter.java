/** Number of floor occluders in QuadSource.quadFaces. */
final class QuadCounter {
	static int quadCount;
}

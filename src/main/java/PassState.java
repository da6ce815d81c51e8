/** Occlusion test passes run this frame. */
final class PassState {
	static int passCounter;
}

/** Static state shared by the code that names TextureCombine. */
final class TextureCombine {
	static int defaultMode = 8448;
}

/** Size of the scene in 16-tile chunks, set when a scene is built. */
final class RendererSub2 {
	static int chunksX;
	static int chunksY;

	static final void configure(int chunksX, byte check, int chunksY) {
		RendererSub2.chunksX = chunksX;
		RendererSub2.chunksY = chunksY;
	}
}

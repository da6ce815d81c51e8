/** A sprite handed out as a node of the sprite lists. */
final class SpriteNode extends LinkedNode {
	/** Incoming packet descriptor named here by WorkerState (opcode and size not in the first commit). */
	static BitBuffer bitBuffer;

	AbstractRasterizer sprite;
}

/** The count of the entity node list GlVertexBuffer.releaseAllResources walks. */
final class EntityNodeList {
	static int count;

	private EntityNodeList() {
	}

	/** Empties the list (count 0); check is -1. */
	static final void reset(int check, boolean unused) {
		count = 0;
	}
}

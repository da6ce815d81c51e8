/**
 * The layout of one vertex stream: the attributes each vertex holds, in order (their offsets are
 * the sums of the sizes before them).
 */
final class PackedNibbles {
	/** Script actions queued each frame a world map marker is hovered (SceneRegion; MarkerRenderer.hoverActions and MarkerState.idleActions are the other two). */
	static Object[] clickActions;
	private final VertexElement[] elements;

	PackedNibbles(VertexElement... elements) {
		this.elements = elements;
	}

	/** How many attributes a vertex has; check is ignored. */
	final int getSlotCount(int check) {
		return elements.length;
	}

	/** Attribute slot; check is ignored. */
	final VertexElement getEntry(int slot, byte check) {
		return elements[slot];
	}
}

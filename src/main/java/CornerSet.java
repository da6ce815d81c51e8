/**
 * A model face that emits particles: the emitter definition id, the three vertices of the face
 * and their transformed positions (written by the model's setTarget), plus scratch tables.
 */
final class CornerSet {
	/** Scratch x coordinates for polygon fills. */
	static int[] cornerX = new int[0];
	/** Colour palette for palette-indexed recolouring (index 0..255). */
	static short[] paletteColours = new short[256];
	/** 3x3 (row-major, at least 3 per row) rotation matrices by index. */
	static float[][] matrices;

	/** Emitter definition id. */
	final int emitterId;
	/** Vertex indices of the face. */
	final int vertexA;
	final int vertexB;
	final int vertexC;
	final byte priority;
	/** The set this one was copied from, so emitters follow a model across copies. */
	CornerSet parent;
	/** Transformed first corner (x, y, z). */
	int spanX;
	int stepX;
	int extraA;
	/** Transformed second corner (x, y, z). */
	int sizeA;
	int stepZ;
	int stepY;
	/** Transformed third corner (x, y, z). */
	int extraD;
	int extraC;
	int extraB;

	CornerSet(int emitterId, int vertexA, int vertexB, int vertexC, byte priority) {
		this.emitterId = emitterId;
		this.vertexA = vertexA;
		this.vertexB = vertexB;
		this.vertexC = vertexC;
		this.priority = priority;
	}

	/** The emitter definition of this face. */
	final EmitterDefinition getSlot(byte check) {
		return EmitterDefinition.lookup(0, this.emitterId);
	}

	/** A copy on other vertices (a model merge renumbers them) that links back to this set; check is 1. */
	final CornerSet withOffsets(int vertexB, int vertexC, int check, int vertexA) {
		CornerSet copy = new CornerSet(emitterId, vertexA, vertexB, vertexC, priority);
		copy.parent = this;
		return copy;
	}
}

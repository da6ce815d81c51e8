/**
 * The ground as the hardware toolkits (OpenGL, Direct3D) keep it: per tile its triangles and
 * vertex positions over the height field of Sprite. TerrainSprite is the one implementation; it
 * points these fields at its own arrays, so the light meshes (TerrainLightMesh) and texture
 * batches (GroundTextureBatch) read the same data.
 */
abstract class GlTerrain extends Sprite {
	int sizeX;
	int sizeZ;
	int tileShift;
	/** Per tile: one colour a vertex entry, three entries a triangle; -1 marks a hidden vertex. */
	int[][][] tileTriangles;
	/** Per tile: the x and z offset of each vertex entry within the tile, in world units. */
	int[][][] tileVertexX;
	int[][][] tileVertexZ;
	/** Three vertex slots a triangle for each tile, x + sizeX * z. */
	short[][] tileIndices;
	/** The toolkit that draws this ground. */
	HardwareToolkit toolkit;
	/** Bits 0-2: blended layers (normals written); bit 3: lit. */
	int flags;
	/** The vertex layout of the ground's vertex buffer; set when the buffers are built. */
	Object vertexDeclaration;

	GlTerrain(int sizeX, int sizeZ, int tileSize, int[][] tileHeights) {
		super(sizeX, sizeZ, tileSize, tileHeights);
		this.sizeX = sizeX;
		this.sizeZ = sizeZ;
		this.tileShift = sizeLog;
	}
}

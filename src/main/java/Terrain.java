/** Terrain byte planes of the scene, sized with the map area. */
final class Terrain {

	/** Per plane, tile x, tile y: underlay id, overlay id, overlay shape and rotation. */
	static byte[][][] underlayIds;
	static byte[][][] overlayIds;
	static byte[][][] overlayShapes;
	static byte[][][] overlayRotations;

	private Terrain() {
	}

	/** Makes the four per-tile byte planes for planes planes of width x height tiles; check is ignored. */
	static final void allocateTerrainBytes(int check, int height, int planes, int width) {
		underlayIds = new byte[planes][width][height];
		overlayIds = new byte[planes][width][height];
		overlayShapes = new byte[planes][width][height];
		overlayRotations = new byte[planes][width][height];
	}
}

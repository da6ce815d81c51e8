/** Per scene tile [x][z] the occlusion id of the occluder covering it (LabelledEffect.isAreaBlocked tests it with TileMarks.marks); allocated with the scene by RenderHelperEnvMap.resize. */
final class TileFlags {
	static int[][] flags;

	private TileFlags() {
	}
}

/** Per scene tile [x][z] the occlusion id of the occluder covering it (LabelledEffect.isAreaBlocked tests it with TileMarks.marks); allocated with the scene by RenderHelperEnvMap.resize. */
final class TileFlags {
	static int[][] flags;

	/** True when tile (x, y) is a bridge, so its heights come from the plane above (BridgeFlags.isBridge, same arguments). */
	static final boolean isRaised(byte check, int y, int x) {
		return BridgeFlags.isBridge(check, y, x);
	}

	private TileFlags() {
	}
}

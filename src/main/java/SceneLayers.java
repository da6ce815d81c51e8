/** The scene layer being drawn in layered mode (RenderSettings.layered) and the layer flags of placed locations. */
final class SceneLayers {
	static int currentLayer;

	/**
	 * Layer flags of a location of the given type and rotation: bit 0 for walls (types 0 to 3), bit 1
	 * for diagonal walls (9), bit 2 for interactive locations (10, 11) and bit 3 for roofs (12 and
	 * up); the rotation is kept in bits 4 and 5. The check is not used.
	 */
	static final int resolve(int rotation, int check, int type) {
		int flags;
		if (type >= 0 && type <= 3) {
			flags = 1;
		} else if (type == 9) {
			flags = 2;
		} else if (type == 10 || type == 11) {
			flags = 4;
		} else if (type >= 12) {
			flags = 8;
		} else {
			flags = 0;
		}
		return flags | (rotation & 3) << 4;
	}
}

/**
 * Shared render lookups: the icon definitions (head icons, hit marks), a cache emptied with the
 * others, the file request made after login, and the friend test of the label filter.
 */
final class RenderUtil {
	/**
	 * A filled and outlined tile effect box between (x1, y1) and (x2, y2): filled with fillColour
	 * (DrawHelper.drawTile), then outlined lineWidth pixels wide in lineColour
	 * (CoordinateNode.drawClippedRect), the parameters in the places SceneGeometryEffect passes its
	 * region values for the two. check is 93.
	 */
	static final void drawOverlayTile(int y2, int lineWidth, int x2, int fillColour, int y1, int x1, int lineColour, int check) {
		DrawHelper.drawTile(y1, x2, fillColour, x1, (byte) 97, y2);
		CoordinateNode.drawClippedRect(-10932, x2, lineWidth, y1, x1, lineColour, y2);
	}

	/** Icon sprite definitions by group (45 + mode for head icons, 46 for the text sprites). */
	static DefinitionCache2 iconDefinitions;
	static LinkedCache queue = new LinkedCache(64);
	/** The platform request for the file named at login (see LoginTextureSource). */
	static CacheNode fileRequest;

	private RenderUtil() {
	}

	/** True when the name is on the friend list (ClientState.listNames, NameList.size entries). */
	static final boolean matchesName(String name, int check) {
		if (name == null) {
			return false;
		}
		String wanted = NameFormatter.normalize((byte) 115, name);
		if (wanted == null) {
			return false;
		}
		for (int i = 0; i < NameList.size; i++) {
			String entry = ClientState.listNames[i];
			if (entry == null) {
				continue;
			}
			if (entry.startsWith("*")) {
				entry = entry.substring(1);
			}
			if (wanted.equals(NameFormatter.normalize((byte) 116, entry))) {
				return true;
			}
		}
		return false;
	}
}

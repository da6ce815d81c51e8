/** The game view's vertical offset in the frame, and the refresh of a tile's ground item pile after an item update. */
final class KeyInput {
	/** Punctuation and symbols typed on the keyboard that text input accepts besides letters and digits. */
	static char[] typableChars = " !\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~\u00a3\u00a1\u00bf".toCharArray();
	private KeyInput() {
	}

	/** The y offset of the game view in the frame (the counterpart of DebugFlags.getOffsetX); the check is ignored. */
	static final int getOffsetY(byte check) {
		return CanvasOffsetY.y;
	}

	/**
	 * Brings the ground item pile of scene tile (x, y) on plane up to date after its items
	 * changed: a pile left without items is dropped from ResourceCache5.groundItems (key as
	 * CachedRandomFile looks piles up: global x | global y << 14 | plane << 28). The check is 30
	 * in every caller.
	 */
	static final void refreshGroundItems(int plane, int y, int x, byte check) {
		if (ResourceCache5.groundItems == null) {
			return;
		}
		long key = (long) (x + TileEntry.baseX | (y + SceneOrigin.baseY) << 14 | plane << 28);
		GroundItemPile pile = (GroundItemPile) ResourceCache5.groundItems.get(key, 0);
		if (pile != null && pile.items.first(0) == null) {
			pile.unlink((byte) 0);
		}
	}
}

/**
 * Abstract source of archive entries, file sizes and file data, plus shared static state: the
 * local player and a loader for cached rasterizer images.
 */
abstract class LocalPlayerHolder {
	static Player	cachedEntry;
	static int			loadCalls	= 0;
	/** The player the client controls. */
	static Player localPlayer;

	/**
	 * Serves id from RasterizerCache; on a miss it decodes the file in software, or through the
	 * render context when GraphicsMode.enabled is set, and caches it. A threshold below 45 also
	 * clears cachedEntry.
	 */
	final static AbstractRasterizer loadEntry(GroupCache group, int id, int threshold) {
		loadCalls++;
		AbstractRasterizer entry = (AbstractRasterizer) RasterizerCache.entries.get(id, 123);
		if (entry == null) {
			if (!GraphicsMode.enabled) {
				entry = SpriteEntity.decodeImage((byte) -79, group.getFileByIndex(id, true));
			} else {
				entry = DisplayList.renderContext.createRasterizerFromEntry(ArchiveEntry.readImage(group, id), true);
			}
			RasterizerCache.entries.put(entry, id, 1);
		}
		if (threshold < 45) {
			cachedEntry = null;
		}
		return entry;
	}

	public static void clearCachedEntry(boolean clear) {
		if (!clear) {
			cachedEntry = null;
		}
	}

	public LocalPlayerHolder() {
	}

	abstract ArchiveIndex getEntry(int id);

	abstract void prefetch(int id, int level);

	abstract int getSize(int id, byte mode);

	abstract byte[] getFileData(int id, byte mode);
}

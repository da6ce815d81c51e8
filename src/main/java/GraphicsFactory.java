/*
 * Static helpers: testFlags combines several flag checks, createRenderer builds the oa render
 * context on a canvas, and resetEntityFlags sweeps the tracked entries, unloading those not marked
 * since the previous sweep.
 */
import java.awt.Canvas;

final class GraphicsFactory {
	/** Whether the world map markers react to the mouse (SceneRegion runs their hover/click/idle actions). */
	static boolean showObjectMarkers = true;
	static boolean enabled = false;
	static SpriteCache spriteCache;
	/** The item container types (sizes) by id; set up with the config archive at start. */
	static InventoryTable indexTable;
	RenderHook renderHook;
	static int lastIndex = -1;
	static int updateCount;
	
	static int testCount;
	static int stateVersion = 1;
	static int pendingCount;
	static int rendererCount;

	public static void clearState(int i) {
		spriteCache = null;
		int unused = 37 / ((-15 - i) / 44);
	}

	/**
	 * Returns false unless marker is -1. Otherwise the result is (bit 0x2000 set, or either other
	 * check) AND OptionFlags.isEnabled; the non-short-circuit | and & make all four checks run
	 * every time.
	 */
	static final boolean testFlags(int marker, int id, int flags) {
		if (marker != -1) {
			return false;
		}
		testCount++;
		return (((~(0x2000 & flags)) != -1 | QuadTileEffect.isFlagSet
				(id, flags, -1)) | Texture1D.isFlagSet(flags, id, 29946)) & OptionFlags.isEnabled(16080, id, flags);
	}

	/**
	 * With flag false no context is built and null is returned; a RuntimeException is rewrapped
	 * with an argument summary showing objects only as {...} or null.
	 */
	static final RenderContext createRenderer(DataProvider ld, boolean flag, Canvas canvas, int width, int height) {
		try {
			if (!flag)
				return null;
			rendererCount++;
			return new oa(canvas, ld, height, width);
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "ek.A(" + (ld != null ? "{...}" : "null") + ',' + flag + ',' + (canvas != null ? "{...}" : "null") + ',' + width + ',' + height + ')');
		}
	}

	static final void resetEntityFlags(int unusedMod) {
		int unused = 101 % ((unusedMod - -36) / 53);
		TrackedEntry entry = (TrackedEntry) SpriteSpawner.trackedEntries.getFirst(false);
		while (entry != null) {
			// A clean entry is unloaded through clearEntry; a dirty one only loses its mark, so it
			// is unloaded on the next sweep unless marked again.
			if (!entry.dirty) {
				TerrainRenderer.clearEntry(10, entry.entryId);
			} else {
				entry.dirty = false;
			}
			entry = (TrackedEntry) SpriteSpawner.trackedEntries.advance(12938);
		}
		updateCount++;
	}

}

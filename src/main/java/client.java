/** The game client's static entry points that the first commit calls by the class name client: the effective click settings of an interface component. */
final class client {
	private client() {
	}

	/** The click settings in force for component c (its own decoded settings; every component has one, the shared default when it has none of its own). */
	static LocSettings getLocSettings(LocType c) {
		return c.locSettings != null ? c.locSettings : DefaultsHolder.defaultLocSettings;
	}

	/**
	 * The component c hangs under: its parent by parentId (loading the parent's interface group
	 * when needed), or null when it has none (StrongCacheEntry.resolveNode then takes
	 * c.baseType).
	 */
	static LocType resolve(LocType c) {
		if (c.parentId == -1) {
			return null;
		}
		return WeightedNoiseRenderer.getCachedEntry(5025, c.parentId);
	}

	/** The plane slot being drawn in the current frame pass (RectTileEffect.drawFrame), -1 between slots. */
	static int passSlot = -1;
	/** Plane slots finished in the current frame pass. */
	static int slotsDrawn;

	/** Starts a frame pass: no slot drawn yet, and the screen is to be drawn again. */
	static void beginPass() {
		slotsDrawn = 0;
		passSlot = -1;
		Display.refresh((byte) 0);
	}

	/** Readies the next slot of the pass. */
	static void prepareSlot() {
		passSlot = -1;
	}

	/** Draws plane slot: the scene is shown up to that plane (Display.setViewPlane). */
	static void drawSlot(int slot) {
		passSlot = slot;
		Display.setViewPlane(slot);
	}

	/** Ends the slot drawn by drawSlot. */
	static void finishSlot(int slot) {
		if (passSlot == slot) {
			slotsDrawn++;
		}
		passSlot = -1;
	}

	/** Ends the frame pass. */
	static void endPass() {
		passSlot = -1;
	}

	/** Ends the frame the pass drew with the tooltip or the world map (SoundStream.flushOutput); nothing without a render context. */
	static void flush() {
		if (DisplayList.renderContext != null) {
			SoundStream.flushOutput((byte) 102, DisplayList.renderContext);
		}
	}
}

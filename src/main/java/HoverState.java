/** What the mouse is over: the hovered interface component and the hover counters. */
final class HoverState {
	/** The interface component under the mouse, null when none; clearing it redraws the clip area (TerrainSprite.clearHover). */
	static LocType hoveredNode;
	/** Index of the hovered target, -1 none. */
	static int targetIndex = -1;
	/** Hover cycle counter, -1 when reset. */
	static int counter = -1;
	/** Number of hover changes seen. */
	static int hoverCount;

	private HoverState() {
	}
}

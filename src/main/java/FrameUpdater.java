/**
 * The ambient sounds of the locations (AnimationState), and the spot the dragged interface component is drawn at.
 */
final class FrameUpdater {
	/** Ambient sounds of locations, refreshed by DualByteNoiseGenerator.processPendingEntities. */
	static ActionQueue nodes = new ActionQueue();

	/** Screen position the drag target is drawn at this frame. */
	static int dragX;
	static int dragY;

	/** Places the drag target's frame at (x, y) for this frame; check is ignored. */
	static final void updateFrame(int y, int x, int check) {
		dragX = x;
		dragY = y;
	}
}

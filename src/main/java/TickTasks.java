/** Work run once per game tick, before (runEarly) and after (runLate) the interface events. */
final class TickTasks {
	static int earlyCount;
	static int lateCount;

	/** Clears the hover flag when no click waits and nothing is under the mouse. */
	static final void runEarly(int check) {
		earlyCount++;
		// A click held over no component ends the selection.
		if (ClickEvents.clicks.isEmpty(0) && HoverTarget.component == null) {
			HoverFlags.hovering = false;
		}
	}

	/** Ends a drag whose component vanished and forgets the delayed redraw of a hidden one. */
	static final void runLate(byte check) {
		lateCount++;
		if (DragSource.component != null && DragSource.component.hideFlag) {
			DragSource.component = null;
		}
		if (DelayedRedraw.component != null && DelayedRedraw.component.hideFlag) {
			DelayedRedraw.component = null;
		}
	}
}

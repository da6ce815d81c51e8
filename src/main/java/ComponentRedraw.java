/** Marks interface components for redraw. */
final class ComponentRedraw {
	/** Stamps the component with the current cycle and asks for a redraw. */
	static final void markDirty(int check, LocType component) {
		if (component == null) {
			return;
		}
		component.updateCycle = CollisionMap.cycle;
		RedrawState.redrawPending = true;
	}
}

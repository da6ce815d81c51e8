/**
 * Interface components marked for redrawing.
 */
final class WidgetRedraw {
	/** Components waiting to be redrawn, in the order they were marked. */
	static final java.util.LinkedHashSet<LocType> pending = new java.util.LinkedHashSet<LocType>();

	/** Marks component for redrawing; check is ignored. */
	static final void invalidate(int check, LocType component) {
		if (component != null)
			pending.add(component);
	}
}

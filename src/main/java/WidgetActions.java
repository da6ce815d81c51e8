/**
 * Queued interface actions: a component dropped onto another.
 */
final class WidgetActions {
	/** One drop of source onto target. */
	static final class Drop {
		final LocType source;
		final LocType target;

		Drop(LocType source, LocType target) {
			this.source = source;
			this.target = target;
		}
	}

	static final java.util.ArrayDeque<Drop> drops = new java.util.ArrayDeque<Drop>();

	/** Queues the drop of source onto target; check is ignored. */
	static final void queueUpdate(int check, LocType source, LocType target) {
		drops.addLast(new Drop(source, target));
	}
}

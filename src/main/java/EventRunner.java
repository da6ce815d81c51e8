/** Runs interface events: the queued ones each tick, and the opening of a root interface. */
final class EventRunner {
	static int runCount;

	/** Marks every component of the root interface dirty, so the new interface is drawn. */
	static final void initPool(int rootId) {
		if (rootId == -1 || !LocLoader.ensureGroup(-85, rootId)) {
			return;
		}
		LocType[] components = FloatTargetA.locTypeGroups[rootId];
		if (components != null) {
			for (int i = 0; i < components.length; i++) {
				if (components[i] != null) {
					ComponentRedraw.markDirty(16886, components[i]);
				}
			}
		}
		RedrawState.redrawPending = true;
	}

	static final void runEvent(ScriptEvent event) {
		runCount++;
		ActionDispatcher.runScript(event);
	}
}

/**
 * Hands game actions and interface events on: events are queued for the next tick
 * (NormalEvents.queue, run through EventRunner), and runScript is where an event's script runs.
 * Nothing in this client performs menu actions or runs scripts, so those are dropped.
 */
final class ActionDispatcher {
	/** Loaded scripts, emptied with the other caches (PingWorker.clearCaches). */
	static LinkedCache cache = new LinkedCache(128);

	private ActionDispatcher() {
	}

	/** Queues an interface event to run in the next tick. */
	static final void dispatch(ScriptEvent event) {
		NormalEvents.queue.addLast(event, 1);
	}

	/** A menu action with its two arguments (tile x and y for the walk actions 1004 to 1009): dropped. */
	static final void dispatch(int action, int x, int y) {
	}

	/**
	 * Queues the script of a marker (its arguments: script id first) for the object, with the
	 * object id and animation as the event's mouse position fields.
	 */
	static final void queueAction(Object[] script, int objectId, int animation) {
		if (script == null) {
			return;
		}
		ScriptEvent event = new ScriptEvent();
		event.args = script;
		event.cursor = objectId;
		event.flags = animation;
		NormalEvents.queue.addLast(event, 1);
	}

	/** Hands the menu actions queued while the view was drawn on for performing: there are none. */
	static final void flushActions(int viewId) {
	}

	/** Runs the script of an event. The script interpreter itself is not part of this program. */
	static final void runScript(ScriptEvent event) {
	}
}

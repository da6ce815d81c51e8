/**
 * Hands game actions and interface events on: events are queued for the next tick
 * (NormalEvents.queue, run through EventRunner), menu actions wait in pendingActions until the view
 * they belong to is drawn (flushActions), and runScript is where an event's script runs.
 */
final class ActionDispatcher {
	/** Loaded scripts, emptied with the other caches (PingWorker.clearCaches). */
	static LinkedCache cache = new LinkedCache(128);
	/** Menu actions waiting for flushActions (ListEntry rows: action, param1, param2). */
	static LinkedQueue pendingActions = new LinkedQueue();
	/** Actions handed on by flushActions, for the code that performs them. */
	static LinkedQueue readyActions = new LinkedQueue();
	/** The last event runScript was given, and how many it was given. */
	static ScriptEvent lastEvent;
	static int runCount;

	private ActionDispatcher() {
	}

	/** Queues an interface event to run in the next tick. */
	static final void dispatch(ScriptEvent event) {
		NormalEvents.queue.addLast(event, 1);
	}

	/** Queues a menu action with its two arguments (tile x and y for the walk actions 1004 to 1009). */
	static final void dispatch(int action, int x, int y) {
		pendingActions.insertLast(new ListEntry("", "", -1, action, -1, 0L, x, y, false, false, 0L, true), (byte) 0);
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

	/** Hands the actions queued while the view was drawn on for performing. */
	static final void flushActions(int viewId) {
		for (ListEntry entry = (ListEntry) pendingActions.removeFirst(1210318848); entry != null; entry = (ListEntry) pendingActions.removeFirst(1210318848)) {
			readyActions.insertLast(entry, (byte) 0);
		}
	}

	/**
	 * Runs the script of an event. The script interpreter itself is not part of this program; the
	 * event is kept as lastEvent and counted.
	 */
	static final void runScript(ScriptEvent event) {
		runCount++;
		lastEvent = event;
	}
}

/** An actor of the scene updated by the pending-update pass (za.processPendingUpdates). */
abstract class SceneActor extends Actor {
	/** The update count the actor was last seen in; a stale one is reset and released. */
	int stateId;
	/** Reported in the consistency error when the actor is stale. */
	int stateCode;
	/** What the actor is doing (its animation); a running one is detached from the scene first. */
	ActorActivity activity = new ActorActivity();

	/** Clears the actor's state; check is -88, replacement the data it takes (null for none). */
	abstract void reset(int check, Object replacement);
}

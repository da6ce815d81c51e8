/** A pending update request for one scene actor, kept by id in RequestRegistry.requests. */
final class PendingRequest extends LinkedNode {
	SceneActor actor;
}

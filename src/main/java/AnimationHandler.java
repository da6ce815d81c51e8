/** Applies the layered animations of an actor update (section 0x400 of the player update). */
final class AnimationHandler {
	private AnimationHandler() {
	}

	/**
	 * Keeps the update's animation layers on the actor: ids[i] (-1 none) with values[i] and
	 * delays[i]. An empty update clears them.
	 */
	static final void updateAnimFrames(int[] delays, int check, int[] values, Actor actor, int[] ids) {
		if (ids.length == 0) {
			actor.layerAnimations = null;
			actor.layerValues = null;
			actor.layerDelays = null;
			return;
		}
		actor.layerAnimations = ids;
		actor.layerValues = values;
		actor.layerDelays = delays;
	}
}

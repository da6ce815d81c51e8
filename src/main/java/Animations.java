/** Starts an actor's animation from an update (section 0x01 of the player update). */
final class Animations {
	private Animations() {
	}

	/**
	 * The update names up to four animations (-1 none); the first one plays after delay cycles and
	 * the set is kept as the actor's queue. A first id of -1 stops the animation.
	 */
	static final void play(int check, int[] ids, Actor actor, int delay) {
		int id = ids[0];
		actor.animationId = id;
		actor.animationFrame = 0;
		actor.animationNextFrame = 1;
		actor.animationCycle = 0;
		actor.animationDelay = delay;
		actor.animationQueue = id == -1 ? null : ids;
	}
}

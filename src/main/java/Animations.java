/**
 * Starts an actor's animation from an update (section 0x01 of the player update, 0x04 of the NPC
 * update).
 */
final class Animations {
	private Animations() {
	}

	/**
	 * The update names up to four animations (-1 none); the first one plays after delay cycles and
	 * the set is kept as the actor's queue. A first id of -1 stops the animation. As a layered
	 * slot's start (FloatModelTransform.updateAnimFrames): the id playing restarts with restart
	 * mode 0 or 1, only resets its loop count with 2 and goes on otherwise; another id replaces the
	 * one playing only at the same or a higher priority. A start sounds frame 0's effect.
	 */
	static final void play(int check, int[] ids, Actor actor, int delay) {
		int id = ids[0];
		ModelOpcodeDecoder sequence = id == -1 ? null : GraphicsState.cache.getMapDefinition(id, -121);
		if (sequence != null && actor.animationId != -1) {
			if (id == actor.animationId) {
				if (sequence.sizeScale == 2)
					actor.animationLoops = 0;
				if (sequence.sizeScale > 1)
					return;
			} else if (sequence.widthScale < GraphicsState.cache.getMapDefinition(actor.animationId, -76).widthScale)
				return;
		}
		actor.animationId = id;
		actor.animationFrame = 0;
		actor.animationNextFrame = 1;
		actor.animationCycle = 0;
		actor.animationDelay = delay;
		actor.animationLoops = 0;
		actor.animationQueue = id == -1 ? null : ids;
		if (sequence != null && !actor.effectsSuppressed)
			LocationEntity.spawnEffect(0, sequence, actor, -4855);
	}
}

/** Holds actors at the start of a forced movement until it begins. */
final class ForcedStart {
	/**
	 * Keeps actor at the centre of its forced-move start tile (tile * 512 plus half its size in
	 * tileUnit units) and turns it to the move's direction; the path is cleared.
	 */
	static final void apply(Actor actor, int tileUnit) {
		int half = actor.size * (tileUnit >> 1);
		actor.worldX = actor.moveStartX * tileUnit + half;
		actor.worldY = actor.moveStartY * tileUnit + half;
		actor.pathLength = 0;
		if (actor.moveDirection >= 0 && actor.moveDirection <= 3) {
			actor.targetYaw = (2 - actor.moveDirection & 3) * 4096;
		}
	}
}

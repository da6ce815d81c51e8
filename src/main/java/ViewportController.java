/** Holds an incoming packet type listed by WorkerState.getBuffers (its opcode and size are not in the first commit, so it stays null); the scene code names more statics here. */
final class ViewportController {
	static BitBuffer bitBuffer;

	private ViewportController() {
	}

	/**
	 * The movement state an actor's ambient sound follows: 0 without a movement animation, 2 while
	 * it plays one of its walk animations, 3 for a run animation and 1 for any other (standing).
	 */
	static final int getMovementState(Actor actor) {
		int animation = actor.movementAnimation;
		if (animation == -1)
			return 0;
		OffsetTable anims = actor.getOffsetTable(-75);
		if (animation == anims.walkAnimation || animation == anims.walkBackAnimation || animation == anims.walkLeftAnimation || animation == anims.walkRightAnimation)
			return 2;
		if (animation == anims.runAnimation || animation == anims.runBackAnimation || animation == anims.runLeftAnimation || animation == anims.runRightAnimation)
			return 3;
		return 1;
	}

	/**
	 * The ambient sound an npc makes now: of its definition's four sound ids (opcode 134, or the
	 * ones of the child its variables pick) the one for its movement state (see getMovementState),
	 * -1 for none; check is ignored.
	 */
	static final int getSequenceId(Npc npc, int check) {
		LocDefinition definition = npc.definition;
		if (definition == null)
			return -1;
		if (definition.childIds != null) {
			definition = definition.resolveChild((byte) -76, DefinitionCache2.varBitManager);
			if (definition == null)
				return -1;
		}
		switch (getMovementState(npc)) {
		case 0:
			return definition.primarySoundId;
		case 1:
			return definition.secondarySoundId;
		case 2:
			return definition.tertiarySoundId;
		default:
			return definition.quaternarySoundId;
		}
	}
	/** Whether the middle of each side of each tile shape lies in the shaped part (see TileShapeTables). */
	static boolean[][] partialBlendTable = TileShapeTables.sidePartlyShaped;
}

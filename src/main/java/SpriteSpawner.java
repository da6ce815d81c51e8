/** Entries kept while in use; GraphicsFactory.resetEntityFlags releases the ones not used since its last call. */
final class SpriteSpawner {
	static LinkedNodeTable trackedEntries = new LinkedNodeTable(64);

	/** Starts the ambient sound of a moving NPC (or player, or object): the same as NoiseOperation.spawnSprite. */
	static final void spawnSprite(int localZ, Player actor, int localX, int localY, byte fluff, ObjectDefinition2 objectDef, int orientation, Npc npc) {
		NoiseOperation.spawnSprite(localZ, actor, localX, localY, fluff, objectDef, orientation, npc);
	}
}

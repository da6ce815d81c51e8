/** Entries kept while in use; GraphicsFactory.resetEntityFlags releases the ones not used since its last call. */
final class SpriteSpawner {
	static LinkedNodeTable trackedEntries = new LinkedNodeTable(64);
}

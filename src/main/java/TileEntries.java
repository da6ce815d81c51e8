/**
 * The changes waiting on tiles of the loaded scene.
 */
final class TileEntries {
	static ActionQueue list = new ActionQueue();
}

/** An entry of SpriteSpawner.trackedEntries: its id and whether it was used since the last sweep (GraphicsFactory.resetEntityFlags). */
final class TrackedEntry extends LinkedNode {
	boolean dirty;
	int entryId;
}

/** Records of players that left view: packed plane and position, facing, target and flag (read back when they return). */
final class EntryCache {
	static EventTypeEight[] entries = new EventTypeEight[2048];
}

/** Set when the local player's plane changed in the movement update. */
final class SyncFlags {
	static boolean moved;
}

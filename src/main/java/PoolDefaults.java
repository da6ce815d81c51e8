/** Holds the id of the root interface opened after a session reset; -1 opens none. */
final class PoolDefaults {
	static int spareCounter = -1;
}

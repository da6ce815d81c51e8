/** Holds the id of the root interface currently open; -1 when none. */
final class PoolHolder {
	static int poolIndex = -1;
}

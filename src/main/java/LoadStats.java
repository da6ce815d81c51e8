/** Counters of the map loader. */
final class LoadStats {
	static int loadCount;
	static int loadedCount;
}

/** The worker threads' location tables, one per partition. */
final class LocTablesSub {
	static LocTables[] locTables;
}

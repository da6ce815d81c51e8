/** Entries shared by index between instances (ClientRefImpl.getCachedEntry). */
final class SharedTables {
	static ArrayUtils[] entries = new ArrayUtils[256];
}

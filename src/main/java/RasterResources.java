/** Shared scratch tables of the pure-Java renderer, dropped when its last context is disposed. */
final class RasterResources {
	static int[] scratch;

	/** Drops the scratch tables; check is 0 and the flags are not used. */
	static final void shutdown(int check, boolean all, boolean keep) {
		scratch = null;
		RasterCounters.tickCounters(true, true, true);
	}
}

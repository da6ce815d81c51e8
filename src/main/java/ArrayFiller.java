/**
 * Fills tables once a toolkit is bound.
 */
final class ArrayFiller {
	/** Clears the slots of entries; check is ignored. */
	static final void fillArrays(int check, Object[] entries) {
		if (entries != null)
			java.util.Arrays.fill(entries, null);
	}
}

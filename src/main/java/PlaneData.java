/** Per-plane cache of built tile data, dropped on reset. */
final class PlaneData {
	final java.util.HashMap<Integer, Object> entries = new java.util.HashMap<Integer, Object>();

	/** Drops every entry (the check is not used). */
	final void reset(int check) {
		entries.clear();
	}
}

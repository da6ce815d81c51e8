/** Logs calls made for diagnostics (e.g. the toolbar refresh) to standard output. */
final class Diagnostics {
	static int logCount;

	static final void logCall(int check, String name, Object source) {
		logCount++;
		System.out.println("diag: " + name + (source != null ? " (" + source.getClass().getName() + ")" : ""));
	}
}

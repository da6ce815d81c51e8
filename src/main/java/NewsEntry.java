/**
 * Holds one news item as three strings. The static members hold shared references: clearShared
 * always drops the renderer, and with mode 2 it also drops the config and the cache. The
 * constructor rethrows any failure with a note of which arguments were null.
 */
final class NewsEntry {

	String title;
	String link;
	String summary;
	static ClientConfig config = new ClientConfig(2, 7);
	static GroupCache cache;
	static RenderContext renderer;

	public static void clearShared(int mode) {
		renderer = null;
		if (mode == 2) {
			config = null;
			cache = null;
		}

	}

	NewsEntry(String title, String summary, String link) {
		try {
			this.link = link;
			this.title = title;
			this.summary = summary;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, "ph.<init>(" + (title != null ? "{...}" : "null") + ',' + (summary != null ? "{...}" : "null") + ',' + (link != null ? "{...}" : "null") + ')');
		}
	}
}

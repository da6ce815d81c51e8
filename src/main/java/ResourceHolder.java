/**
 * Hands out the client's small data files as requests in the platform's style: refCount 0 while
 * pending, 1 when value holds the open file (a ClipBounds), 2 when it could not be opened.
 */
final class ResourceHolder {
	/** The one loader. */
	static ResourceHolder loader = new ResourceHolder();

	/**
	 * Opens file name of the cache directory; the file is opened at once, so the request is
	 * never left pending. The caller passes check -12111 and create true.
	 */
	final CacheNode openResource(int check, boolean create, String name) {
		CacheNode request = new CacheNode();
		try {
			request.value = FileOpener.open(0, name);
			request.refCount = 1;
		} catch (Exception e) {
			request.refCount = 2;
		}
		return request;
	}
}

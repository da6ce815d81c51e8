/** Cache of search results. */
final class SearchUtilSub2 {
	static LinkedCache resultCache = new LinkedCache(64);
}

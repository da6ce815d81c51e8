/** Static state shared by the code that names SearchResults. */
final class SearchResults {
	static int resultCount;
}

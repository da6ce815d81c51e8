/**
 * Login reply: the file index asked for next, and whether a blank page is shown when the page bridge fails.
 */
final class LoginOptions {
	static int cacheIndex;
	static boolean showBlankDoc;
}

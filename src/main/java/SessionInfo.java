/** The logged-in session: its name, user id and how many frames it has run. */
final class SessionInfo {
	static String sessionName = "";
	static int frameCounter;
	static long userId;
}

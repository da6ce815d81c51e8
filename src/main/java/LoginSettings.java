/** Login options: the saved authentication token sent with the session packet (null for none). */
final class LoginSettings {
	static String authToken;
}

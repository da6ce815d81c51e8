/**
 * The name the player logs in with.
 */
final class LoginCredentials {
	static String userName = "";
}

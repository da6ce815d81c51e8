/**
 * Version text the login sends.
 */
final class ClientUtilStrings {
	static String gameVersion = "";
}

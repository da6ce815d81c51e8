/**
 * The password the login sends in its RSA block (LoginHandler.begin sets it; "" for a token login).
 */
final class ClientUtilStrings {
	static String gameVersion = "";
}

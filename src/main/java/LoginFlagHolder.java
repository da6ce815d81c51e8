/**
 * Login reply flag (the account is a member).
 */
final class LoginFlagHolder {
	static boolean hasLoginFlag;
}

/**
 * Second figure of the game login (a setting the login sends).
 */
final class LoginExtras {
	static int loginFlagB;
}

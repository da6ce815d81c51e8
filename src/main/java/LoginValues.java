/**
 * First figure of the game login (a setting the login sends).
 */
final class LoginValues {
	static int loginFlagA;
}

/** Session state code set with the current location type. */
final class SessionStateHolder {
	static int state;
}

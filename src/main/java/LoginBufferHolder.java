/**
 * Buffer the login replies are read into.
 */
final class LoginBufferHolder {
	static CipheredBuffer loginBuffer = new CipheredBuffer(5000);
}

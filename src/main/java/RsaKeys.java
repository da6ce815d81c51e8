/**
 * Modulus of the server's RSA key the login block is encrypted with (set by the start).
 */
final class RsaKeys {
	static java.math.BigInteger rsaModulus;
}
